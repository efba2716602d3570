/*
 * Left button of the broken-video prompt that DeleteBrokenFileLogClickListener shows. It only
 * closes the dialog and changes no record or file.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class CancelDeleteLogLeftListener implements DialogUtil.OnClickLeftListener {
    final DeleteBrokenFileLogClickListener parent;

    CancelDeleteLogLeftListener(DeleteBrokenFileLogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
