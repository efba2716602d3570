/*
 * Shows a message count badge inside a RelativeLayout inflated from a layout resource, tracking
 * the count so increment can add to it. A count of zero hides the badge, and large counts are
 * capped in the text.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.R;

public class BottomBarView extends RelativeLayout {

    private TextView countView;
    private int messageCount;

    public BottomBarView(Context context) {
        this(context, null);
    }

    /**
     * Adds one to the stored count and lets setMessageCount decide visibility and text.
     */
    public void increment() {
        setMessageCount(messageCount + 1);
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
        // Zero hides the badge; 1..999 is shown as the number, and 1000 or more shows "999+". A
        // negative count is not zero and is under 1000, so it is shown as is.
        if (count == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            if (count < 1000)
                countView.setText("" + count);
            else
                countView.setText("999+");
        }
        invalidate();
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated with this view as root and attached, so the badge TextView is found inside this
        // view.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.showcommentnum, this, true);
        countView = (TextView) layout.findViewById(R.id.bar_num);
    }

}
