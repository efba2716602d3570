/*
 * Left button of the broken-video prompt that DeleteBrokenFileClickListener shows. It only closes
 * the dialog and leaves the download record and its files as they were.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class CancelDeleteLeftListener implements DialogUtil.OnClickLeftListener {
    final DeleteBrokenFileClickListener parent;

    CancelDeleteLeftListener(DeleteBrokenFileClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
