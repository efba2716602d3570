/*
 * Handles the right button of the clear-all dialog by sending one request, with no parameters, to
 * the delete-all-history endpoint. The reply is parsed as Delete_History and handed to
 * ClearHistoryCallback.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.biz.userInfo.bean.Delete_History;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;

class ClearHistoryConfirmListener implements DialogUtil.OnClickRightListener{

    final ClearHistoryClickListener parent;

    ClearHistoryConfirmListener(ClearHistoryClickListener parent) {
        this.parent=parent;
    }

    public void onClickRight() {

        String url = ApiEndpoints.deleteHistorysUrl;
        HttpRequest httpRequest = new HttpRequest(url);
        // The Application context is reached through parent, then its FirstPageCallback, then that
        // callback's activity, so the click listener must have been built with a callback whose
        // activity is set.
        httpRequest.submit(parent.callback.activity.getApplication(), Delete_History.class, null, new ClearHistoryCallback(this));
    }
}
