/*
 * Click handler for a message row's delete control; it hands the message id and row position, both
 * captured when the row was bound, to MyListViewAdapter.removeMessage.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.view.View;

import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;

class MessageRemoveClickListener implements View.OnClickListener {

    final MyListViewAdapter adapter;
    final My_Message_Bean.Data data;
    final int position;

    MessageRemoveClickListener(MyListViewAdapter adapter, My_Message_Bean.Data data, int position) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.removeMessage(data.id, position);
    }
}
