package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.biz.userInfo.bean.My_Message_Bean$Data;

/**
 * Click on a message row. It clears that row's flag in UserInfoStore, then opens the detail screen
 * for the message at the same position.
 */
class My_Message$MyListViewAdapter$1  implements View.OnClickListener {
    final MyListViewAdapter adapter;
    final int position;

    My_Message$MyListViewAdapter$1(MyListViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The key is "message_position" plus the row index, so row 3 writes "message_position3" =
        // false.
        UserInfoStore.put(adapter.activity, "message_position" + position, false);
        Intent intent = new Intent(adapter.activity, My_Message_Detail.class);
        intent.putExtra("messageid", ((My_Message_Bean$Data) adapter.activity.messages.get(position)).id);
        adapter.activity.startActivity(intent);
    }
}
