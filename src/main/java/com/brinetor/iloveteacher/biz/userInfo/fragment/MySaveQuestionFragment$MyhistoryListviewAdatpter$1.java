package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.view.View;

/**
 * Delete button of a row; the position is captured when the listener is created.
 */
class MySaveQuestionFragment$MyhistoryListviewAdatpter$1 implements View.OnClickListener {
    final MySaveHistoryAdapter adapter;
    final int position;

    MySaveQuestionFragment$MyhistoryListviewAdatpter$1(MySaveHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showDeleteDialog(position);
    }
}
