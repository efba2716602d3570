/*
 * Delete-button click handler for one MineAdapter row; it hands the row position fixed at
 * construction to the adapter's showDeleteDialog.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import android.view.View;

class Adapter_List_Wrong_Mine_1$2 implements View.OnClickListener {
    final MineAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_1$2(MineAdapter mineAdapter, int i) {
        this.adapter = mineAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.showDeleteDialog(this.position);
    }
}
