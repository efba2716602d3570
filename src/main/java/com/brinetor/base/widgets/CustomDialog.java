/*
 * Builds a dialog from code. The Builder collects the parts, and create puts them into one white
 * vertical panel in this order: whatever subclasses already added to content, then the title, the
 * message and the row of buttons. Button clicks read the dialog field at click time, so they work
 * once create has assigned it. Subclasses change content or buttons in their constructor or before
 * calling super.create.
 */
package com.brinetor.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;

/**
 * A dialog of an optional title, a message and up to two buttons (left and right). Each button
 * closes the dialog and tells its listener.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        protected final Context context;
        /**
         * The white panel with 16dp padding that becomes the dialog's content view; subclasses add
         * rows to it.
         */
        protected final LinearLayout content;
        /**
         * The button row, appended to content last, in create.
         */
        protected final LinearLayout buttons;
        /**
         * Null until create runs.
         */
        protected CustomDialog dialog;
        private String title;
        private String message;

        public Builder(Context context) {
            this.context = context;
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(0xffffffff);
            int padding = dp(16);
            content.setPadding(padding, padding, padding, padding);
            buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER);
        }

        protected int dp(int dp) {
            // Converts dp to pixels and truncates, so 16dp at density 2.75 gives 44px.
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            // Buttons appear in call order, not by name: calling this after setRightButton puts it
            // on the right.
            return addButton(text, listener, DialogInterface.BUTTON_NEGATIVE);
        }

        public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
            return addButton(text, listener, DialogInterface.BUTTON_POSITIVE);
        }

        protected Builder addButton(String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xff1db07a);
            button.setPadding(dp(8), dp(12), dp(8), dp(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, passing the which code given to
                    // addButton.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // A width of 0 with weight 1 makes all buttons share the row equally.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }

        protected void addText(String text, int sizeSp) {
            // A null title or message adds no row at all.
            if (text == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setTextColor(0xff333333);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, dp(8), 0, dp(8));
            content.addView(view);
        }

        public CustomDialog create() {
            // Title and message are read here, so setTitle and setMessage must come before create;
            // each call makes a new dialog with the R.style.dialog theme.
            dialog = new CustomDialog(context, R.style.dialog);
            addText(title, 17);
            addText(message, 15);
            content.addView(buttons);
            dialog.setContentView(content);
            return dialog;
        }
    }
}
