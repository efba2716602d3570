/*
 * Extends the shared dialog builder with a close mark. The mark is put into content as its first
 * row, and then the base create adds the title, message and buttons beneath it.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The column's two-button dialog, with a close mark at its top that has its own listener.
 */
public class ColumnDialog {

    public static class Builder extends CustomDialog.Builder {
        private DialogInterface.OnClickListener topListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setOnTopClickListener(DialogInterface.OnClickListener listener) {
            topListener = listener;
            return this;
        }

        @Override
        public CustomDialog create() {
            // It is added before super.create, so it sits above the title, and END gravity pushes
            // the mark to the end side of its row.
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextSize(20);
            close.setGravity(Gravity.END);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then reports BUTTON_NEUTRAL; with a null listener the tap
                    // only closes the dialog. The dialog field is read at click time, after create
                    // has set it.
                    dialog.dismiss();
                    if (topListener != null) {
                        topListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                }
            });
            content.addView(close);
            return super.create();
        }
    }
}
