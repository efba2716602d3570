/*
 * Forwards a click to the builder's positiveButtonClickListener with the plan dialog and -1, the
 * platform's BUTTON_POSITIVE value. The listener is called with no null check.
 */
package com.brinetor.iloveteacher.common.widgets;

import android.view.View;

class PlanDialog$Builder$3 implements View.OnClickListener {
    final PlanDialogBuilder builder;
    final CustomDialog dialog;

    PlanDialog$Builder$3(PlanDialogBuilder builder, CustomDialog planDialog) {
        this.builder = builder;
        this.dialog = planDialog;
    }

    @Override
    public void onClick(View view) {
        this.builder.positiveButtonClickListener.onClick(this.dialog, -1);
    }
}
