/*
 * Cancel handler of the damaged-video dialog opened from a handler-built row; it only closes the
 * dialog and changes nothing else.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class HandlerDismissLeftListener implements DialogUtil.OnClickLeftListener {
    final HandlerPlayListener parent;
    HandlerDismissLeftListener(HandlerPlayListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
