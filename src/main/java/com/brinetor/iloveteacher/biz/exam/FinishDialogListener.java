/*
 * Finishes the exam activity, reached through the stored submit-result callback, when the
 * right-hand dialog button is pressed.
 */
package com.brinetor.iloveteacher.biz.exam;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class FinishDialogListener implements DialogUtil.OnClickRightListener{

    final SubmitResultCallback callback;

    FinishDialogListener(SubmitResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClickRight() {
        callback.activity.finish();
    }
}
