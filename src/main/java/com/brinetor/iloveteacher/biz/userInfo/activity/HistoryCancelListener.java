/*
 * Handles the left button of a single-item delete dialog by closing the dialog and clearing the
 * adapter's dialogShowing flag, so the adapter no longer counts a dialog as open.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class HistoryCancelListener implements DialogUtil.OnClickLeftListener{

    final MyHistoryAdapter adapter;

    HistoryCancelListener(MyHistoryAdapter adapter ) {
        this.adapter = adapter;
    }

    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.dialogShowing = false;
    }
}
