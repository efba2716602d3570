/*
 * Forwards a positive-button click to the builder's positiveButtonClickListener with the dialog
 * and -1, the platform's BUTTON_POSITIVE value. The listener is called with no null check.
 */
package com.brinetor.iloveteacher.common.widgets;

import android.view.View;

class CustomDialog$Builder$1 implements View.OnClickListener {
    final CustomDialogBuilder builder;
    final CustomDialog dialog;

    CustomDialog$Builder$1(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.builder.positiveButtonClickListener.onClick(this.dialog, -1);
    }
}
