/*
 * Holds a nested Toast class that extends CustomDialog.Builder and whose only constructor passes
 * the context straight to that builder.
 */
package com.brinetor.base.widgets;

import android.content.Context;

/**
 * A short message in a dialog without buttons; the caller closes it after a while.
 */
public class Toast_Dialog {

    public static class Toast extends CustomDialog.Builder {

        public Toast(Context context) {
            super(context);
        }
    }
}
