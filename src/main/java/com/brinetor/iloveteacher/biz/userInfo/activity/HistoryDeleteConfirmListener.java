/*
 * Handles the right button of the single-item delete dialog. It reads the start time of the
 * history entry at the stored position and sends it to the single-record delete endpoint;
 * DeleteRecordCallback, given this listener, handles the Delete_History reply.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.biz.userInfo.bean.Delete_History;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;

class HistoryDeleteConfirmListener implements DialogUtil.OnClickRightListener{
    final MyHistoryAdapter adapter;
    final int position;

    HistoryDeleteConfirmListener(MyHistoryAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClickRight() {
        // position indexes historylist as it stands when the button is tapped, and the start time
        // is the only value sent to name the record.
        String startime = adapter.activity.historylist.get(position).getStarttime();
        String url = ApiEndpoints.deleteOneHistoryUrl;
        HttpRequest httpRequest = new HttpRequest(url);
        // Parameters are rows of {name, value}; here there is a single row, starttime followed by
        // the entry's start time.
        String[][] parems = new String[1][2];
        parems[0][0] = "starttime";
        parems[0][1] = startime;
        httpRequest.submit(adapter.activity.getApplication(), Delete_History.class, parems, new DeleteRecordCallback(this));
    }
}
