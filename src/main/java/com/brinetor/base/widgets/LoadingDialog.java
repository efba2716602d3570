/*
 * Turns the shared dialog builder into a spinner beside the message.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A dialog of a spinning wheel and a message, shown while a request runs.
 */
public class LoadingDialog {

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialog create() {
            // Horizontal, so the wheel (added first) sits to the left of the message that
            // super.create adds after it.
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.addView(new ProgressBar(context));
            return super.create();
        }
    }
}
