/*
 * Supplies only the fragment_discover layout through getLayoutId, and its initData, initView and
 * addListener overrides do nothing, so the screen shows that layout with no data or listeners
 * attached.
 */
package com.brinetor.iloveteacher.home.fragment;

import android.view.View;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.iloveteacher.R;

public class DiscoverFragment extends BaseFragment {


    public static DiscoverFragment newInstance() {

        return new DiscoverFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }
}
