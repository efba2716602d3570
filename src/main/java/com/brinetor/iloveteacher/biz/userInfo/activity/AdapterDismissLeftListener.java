/*
 * Cancel handler of the damaged-document dialog; it only closes the dialog, so the file and its
 * records stay as they are.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class AdapterDismissLeftListener implements DialogUtil.OnClickLeftListener {
    final AdapterOpenFileListener parent;
    AdapterDismissLeftListener(AdapterOpenFileListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
