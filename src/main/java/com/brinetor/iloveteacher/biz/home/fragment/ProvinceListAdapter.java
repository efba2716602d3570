/*
 * Row click listener for the province popup. It records the chosen province under the keys of
 * whichever of three pages the fragment's ViewPager shows, refreshes the filter icons and the
 * province list, starts a SaveProvinceTask thread and closes the popup. All of this goes through
 * adapter.fragment, whose selectedProvinceId it overwrites.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.view.View;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;

class ProvinceListAdapter {

/**
 * 选择地区
 *
 */
static class ProvinceListAdapter$1 implements View.OnClickListener{
    /**
     * Row this listener was created for. Its id is position plus one, so row 0 is stored as "1".
     */
    final int position;
    /**
     * Gives access to the fragment whose ViewPager, selected id, list and popup the click updates.
     */
    final ProvinceListAdapter adapter;

    ProvinceListAdapter$1(ProvinceListAdapter paramProvinceListAdapter, int paramInt) {
        adapter = paramProvinceListAdapter;
        position = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        // Writes code 4 and the id under the keys of the page shown now. On a page outside 0–2
        // nothing is stored, but the icons, list and popup still update.
        int curPage = adapter.fragment.viewPager.getCurrentItem();
        if (curPage == 0) {
            UserInfoStore.putInt(adapter.fragment.getActivity(),
                "key0", 4);
            // Example: position 4 stores "5" under "provinceid0" and in selectedProvinceId.
            adapter.fragment.selectedProvinceId = "" + (1 + position);
            UserInfoStore.putString(adapter.fragment.getActivity(),
                "provinceid0",
                adapter.fragment.selectedProvinceId);
        } else if (curPage == 1) {
            UserInfoStore.putInt(adapter.fragment.getActivity(),
                "key1", 4);
            adapter.fragment.selectedProvinceId =
                "" + (1 + position);
            UserInfoStore.putString(adapter.fragment.getActivity(),
                "provinceid1",
                adapter.fragment.selectedProvinceId);
        } else if (curPage == 2) {
            UserInfoStore.putInt(adapter.fragment.getActivity(),
                "key2", 4);
            adapter.fragment.selectedProvinceId =
                "" + (1 + position);
            UserInfoStore.putString(adapter.fragment.getActivity(),
                "provinceid2",
                adapter.fragment.selectedProvinceId);
        }
        // Passes the same code 4 that was stored under the page's key.
        adapter.fragment.updateFilterIcons(4);
        adapter.fragment.provinceAdapter.notifyDataSetChanged();
        // Started after the stored values are written. The popup then closes without waiting for
        // it.
        new Thread(new SaveProvinceTask(this)
        ).start();

        adapter.fragment.dismissPopup();
    }
}
}
