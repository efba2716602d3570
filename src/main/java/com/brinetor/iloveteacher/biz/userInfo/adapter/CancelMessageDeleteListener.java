/*
 * Left-button handler of the message-delete confirmation: it closes the dialog and clears the
 * adapter's confirmShowing flag, leaving the message list unchanged.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class CancelMessageDeleteListener implements DialogUtil.OnClickLeftListener {

    final MyListViewAdapter adapter;

    CancelMessageDeleteListener(MyListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.confirmShowing = false;
    }
}
