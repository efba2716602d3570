package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

/**
 * Delete button on a row: opens the confirm dialog for that row's position.
 */
class My_Save_Detail$MyhistoryListviewAdatpter$3 implements View.OnClickListener {
    final MyhistoryListviewAdapter adapter;
    final int position;

    My_Save_Detail$MyhistoryListviewAdatpter$3(MyhistoryListviewAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        adapter.showDeleteDialog(position);
    }
}
