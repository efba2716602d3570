/*
 * Opens a message. It first stores false under the preference key message_position plus the row
 * index, for example message_position3 for row 3, then starts My_Message_Detail with that row's
 * message id. The key follows the row index, not the message id.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.iloveteacher.biz.userInfo.SharedPrefUtil;

class MessageItemClickListener implements View.OnClickListener {

    final MyListViewAdapter adapter;
    final int position;

    MessageItemClickListener(MyListViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        SharedPrefUtil.putBoolean(adapter.context, "message_position" + position, false);

        Intent intent = new Intent(adapter.context, My_Message_Detail.class);
        My_Message_Bean.Data data = adapter.items.get(position);
        intent.putExtra("messageid", data.id);
        adapter.context.startActivity(intent);
    }
}
