/*
 * Handles the dialog's left button: it closes the shared dialog and sets the adapter's
 * dialogShowing flag back to false.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class DismissLeftListener implements DialogUtil.OnClickLeftListener {
    final HistoryListAdapter adapter;

    DismissLeftListener(HistoryListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.dialogShowing = false;
    }
}
