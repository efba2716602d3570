package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.view.View;

/**
 * Makes the clicked option the only checked one, filters by its key and value, then closes the
 * popup.
 */
class MyFavoriteClassFragment$ChooseClassAdapter$1 implements View.OnClickListener {
    final ChooseClassAdapter adapter;
    final ChooseClassViewHolder holder;
    final int position;
    final String key;
    final String value;

    MyFavoriteClassFragment$ChooseClassAdapter$1(ChooseClassAdapter adapter, ChooseClassViewHolder holder, int position, String key, String value) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // uncheck every item, then check the clicked one and filter by it
        for (String itemKey : adapter.checkedStates.keySet()) {
            adapter.checkedStates.put(itemKey, false);
        }
        holder.checkBox.setChecked(true);
        holder.nameText.setTextColor(adapter.fragment.styleAttrs.getColor(1, -16777216));
        // Keys are row positions as strings, e.g. position 3 is stored under "3".
        adapter.checkedStates.put(String.valueOf(position), holder.checkBox.isChecked());
        adapter.notifyDataSetChanged();
        adapter.fragment.filterClasses(key, value);
        adapter.fragment.dismissPopup();
    }
}
