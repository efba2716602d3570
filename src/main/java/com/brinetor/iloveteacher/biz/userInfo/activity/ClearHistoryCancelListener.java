/*
 * Handles the left button of the clear-all-history confirmation dialog by closing the dialog, so
 * no request is sent and the history stays as it is.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class ClearHistoryCancelListener implements DialogUtil.OnClickLeftListener{
    final ClearHistoryClickListener parent;

    ClearHistoryCancelListener(ClearHistoryClickListener parent) {
        this.parent=parent;
    }

    public void onClickLeft() {

        DialogUtil.dismissDialog();

    }
}
