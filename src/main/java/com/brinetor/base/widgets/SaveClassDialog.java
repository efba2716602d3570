/*
 * Reuses the dialog builder but turns the button row vertical, so each set call adds one
 * full-width row in call order. The share and delete flags decide whether two of those rows are
 * added at all.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

/**
 * A menu of a saved class's actions, one under the other: top, middle, bottom and share. The share
 * and the middle (delete) rows show only when their flag is 1.
 */
public class SaveClassDialog {

    public static class Builder extends CustomDialog.Builder {
        private final int share;
        private final int delete;

        public Builder(Context context, int share, int delete) {
            super(context);
            this.share = share;
            this.delete = delete;
            // Done in the constructor so the orientation is in place before any button is added.
            buttons.setOrientation(LinearLayout.VERTICAL);
        }

        public Builder setTopButton(String text, DialogInterface.OnClickListener listener) {
            addButton(text, listener, DialogInterface.BUTTON_POSITIVE);
            return this;
        }

        public Builder setMiddleButton(String text, DialogInterface.OnClickListener listener) {
            if (delete == 1) {
                // Reports BUTTON_NEUTRAL, the same code as the share row, so a single listener
                // serving both cannot tell them apart by which.
                addButton(text, listener, DialogInterface.BUTTON_NEUTRAL);
            }
            return this;
        }

        public Builder setBottomButton(String text, DialogInterface.OnClickListener listener) {
            addButton(text, listener, DialogInterface.BUTTON_NEGATIVE);
            return this;
        }

        public Builder setShareButton(String text, DialogInterface.OnClickListener listener) {
            if (share == 1) {
                // Any flag other than 1, such as 0 or 2, adds nothing.
                addButton(text, listener, DialogInterface.BUTTON_NEUTRAL);
            }
            return this;
        }
    }
}
