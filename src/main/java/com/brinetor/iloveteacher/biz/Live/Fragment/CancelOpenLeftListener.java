/*
 * Left button of the corrupt-file prompt that OpenOrDeleteFileClickListener shows. It only closes
 * the dialog, so the attachment and its record stay in place.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class CancelOpenLeftListener implements DialogUtil.OnClickLeftListener {
    final OpenOrDeleteFileClickListener parent;

    CancelOpenLeftListener(OpenOrDeleteFileClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
