/*
 * Right-button handler of the message-delete confirmation. It closes the dialog, then submits the
 * captured message id to the news-delete endpoint. The reply goes to MessageDeleteCallback, which
 * is given this listener and through it the adapter and the row position.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import com.brinetor.iloveteacher.common.model.SmsResponse;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;

class ConfirmMessageDeleteListener implements DialogUtil.OnClickRightListener {

    final MyListViewAdapter adapter;
    final String messageId;
    final int position;

    ConfirmMessageDeleteListener(MyListViewAdapter adapter, String messageId, int position) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.position = position;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismissDialog();

        // A single row, id set to the message id.
        String[][] params=new String[1][2];
        params[0][0] = "id";
        params[0][1] =messageId;
        HttpRequest request=new HttpRequest(ApiEndpoints.newsDeleteUrl);
        request.submit(adapter.context, SmsResponse.class, params, new MessageDeleteCallback(this));

    }
}
