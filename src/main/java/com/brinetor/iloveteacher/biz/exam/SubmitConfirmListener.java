/*
 * Submits the paper through the handler's activity when the right-hand dialog button is pressed,
 * and then closes the dialog.
 */
package com.brinetor.iloveteacher.biz.exam;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class SubmitConfirmListener implements DialogUtil.OnClickRightListener {

    final MokaoHandler2 host;

    SubmitConfirmListener(MokaoHandler2 host) {
        this.host = host;
    }

    @Override
    public void onClickRight() {
        host.activity.submitPaper();
        DialogUtil.dismissDialog();
    }
}
