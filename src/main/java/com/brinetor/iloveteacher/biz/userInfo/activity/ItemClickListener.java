/*
 * Click handler for one list row that asks the adapter to open its delete dialog for the row
 * position fixed at construction.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final HistoryListAdapter adapter;

    ItemClickListener(HistoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showDeleteDialog(position);
    }
}
