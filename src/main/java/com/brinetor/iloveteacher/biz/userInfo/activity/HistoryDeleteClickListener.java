/*
 * Click handler for one history row's delete control; it keeps the row position it was built with
 * and asks the adapter to show the delete dialog for that row.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class HistoryDeleteClickListener implements View.OnClickListener{

    final MyHistoryAdapter adapter;
    final int position;

    HistoryDeleteClickListener(MyHistoryAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.showDeleteDialog(position);
    }
}
