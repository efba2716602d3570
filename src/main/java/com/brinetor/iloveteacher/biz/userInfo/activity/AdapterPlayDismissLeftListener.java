/*
 * Cancel handler of the damaged-video dialog; it only closes the dialog and leaves the video and
 * its records in place.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class AdapterPlayDismissLeftListener implements DialogUtil.OnClickLeftListener {
    final AdapterPlayListener parent;
    AdapterPlayDismissLeftListener(AdapterPlayListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
