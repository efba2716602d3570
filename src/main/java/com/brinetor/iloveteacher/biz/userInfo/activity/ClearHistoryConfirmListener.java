package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.question.history.model.Delete_History;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

class ClearHistoryConfirmListener implements DialogUtil.OnClickRightListener{

    final ClearHistoryClickListener parent;

    ClearHistoryConfirmListener(ClearHistoryClickListener parent) {
        this.parent=parent;
    }

    public void onClickRight() {

        String url = ApiUrls.clearHistory;
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.submit(parent.callback.activity.getApplication(), Delete_History.class, null, new ClearHistoryCallback(this));
    }
}
