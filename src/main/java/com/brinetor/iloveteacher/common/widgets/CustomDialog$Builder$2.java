/*
 * Forwards a negative-button click to the builder's negativeButtonClickListener with the dialog
 * and -2, the platform's BUTTON_NEGATIVE value. The listener is called with no null check.
 */
package com.brinetor.iloveteacher.common.widgets;

import android.view.View;

class CustomDialog$Builder$2 implements View.OnClickListener {
    final CustomDialogBuilder builder;
    final CustomDialog dialog;

    CustomDialog$Builder$2(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.builder.negativeButtonClickListener.onClick(this.dialog, -2);
    }
}
