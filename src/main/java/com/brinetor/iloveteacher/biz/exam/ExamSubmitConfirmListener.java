/*
 * Right-button listener for a submit confirmation dialog: it calls submitExam on the activity held
 * by the given ExamHandler, then dismisses the dialog.
 */
package com.brinetor.iloveteacher.biz.exam;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class ExamSubmitConfirmListener implements DialogUtil.OnClickRightListener {
    
    final ExamHandler handler;

    ExamSubmitConfirmListener(ExamHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClickRight() {
        handler.activity.submitExam();
        DialogUtil.dismissDialog();
    }

}
