/*
 * Shows a small translucent text label that appears for a while at a random spot along one edge of
 * this layout, then disappears. start() runs UpdateTimerTask on a java.util.Timer every 3 seconds.
 * The task adds up elapsed time until it reaches randomShowTime, shows the label, hides it on the
 * next tick, and draws a new random delay. The timer runs off the UI thread, so adding and
 * removing the label are posted to the UI thread. Nothing appears while the text from
 * setSecurityInfo is empty, and release() hides the label and stops the timer.
 */
package com.brinetor.base.torlevo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityView extends RelativeLayout
{
    /**
     * Timer period, and also the amount added to showedTime on each tick while hidden, so a delay
     * is counted in 3 s steps.
     */
    private static final long UPDATE_INTERVAL_MS = 3000;
    private Timer updateTimer;
    private boolean isShowing;
    private String mSecurityInfo;
    private TextView mSecurityInfoView;
    /**
     * Delay in ms before the next showing. It is 10000 after construction and is redrawn by
     * getRandomTime after each hide.
     */
    private long randomShowTime;
    /**
     * Time counted so far toward randomShowTime, reset to 0 on each hide.
     */
    private long showedTime;
    private UpdateTimerTask mUpdateTimerTask;

    /**
     * Every constructor sets the same start state: empty info and a first delay of 10000 ms. With
     * ticks at 0, 3, 6 and 9 s, showedTime becomes 3000, 6000, 9000 and then 12000 ≥ 10000, so the
     * label first shows at about 9 s.
     */
    public SecurityView(Context context) {
        super(context);
        this.mSecurityInfo = "";
        this.randomShowTime = 10000L;
    }

    private TextView genStandardSecurityInfoView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(10.0f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(20.0f);
        gradientDrawable.setColor(Color.parseColor("#20000000"));
        textView.setBackground(gradientDrawable);
        textView.setLayoutParams(getSecurityInfoViewLayoutParams());
        return textView;
    }

    /**
     * Picks a margin in [0, size − label extent) so the 70×20 dp label stays inside the view. Top
     * margins subtract the 20 dp height and left margins subtract the 70 dp width. If the view is
     * unmeasured or smaller than the label, nextInt gets a bound ≤ 0 and throws, and the margin
     * falls back to 0.
     */
    private int getRandomMargin(boolean isTopMargin, int size) {
        try {
            Random random = new Random();
            if (isTopMargin) {
                return random.nextInt(size - DensityUtils.dp2px(getContext(), 20));
            }
            return random.nextInt(size - DensityUtils.dp2px(getContext(), 70));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private long getRandomTime() {
        // A delay of 0 to 299 whole seconds, in ms. A delay of 0 shows the label again on the
        // first tick after hiding, because showedTime is already 3000 by then.
        return new Random().nextInt(300) * 1000;
    }

    /**
     * Creates the label once and reuses it. The text is only updated when info is non-empty, so
     * clearing the info leaves the old text on the view.
     */
    private TextView getSecurityInfoView() {
        if (this.mSecurityInfoView == null) {
            this.mSecurityInfoView = genStandardSecurityInfoView();
        }
        if (!TextUtils.isEmpty(this.mSecurityInfo)) {
            this.mSecurityInfoView.setText(this.mSecurityInfo);
        }
        return this.mSecurityInfoView;
    }

    private RelativeLayout.LayoutParams getSecurityInfoViewLayoutParams() {
        // New params are built on each call, so every showing gets a new edge and offset. Measured
        // size is read now and is 0 before the first layout, which gives 0 margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 70), DensityUtils.dp2px(getContext(), 20));
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // Place the watermark along a randomly chosen edge of the view
        switch (new Random().nextInt(4)) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(30, getRandomMargin(true, measuredHeight), 0, 0);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.setMargins(getRandomMargin(false, measuredWidth), 30, 0, 0);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, getRandomMargin(true, measuredHeight), 30, 0);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(getRandomMargin(false, measuredWidth), 0, 0, 30);
                break;
        }
        return layoutParams;
    }

    /**
     * Runs on the Timer thread and switches between two states. While the label is showing, one
     * tick hides it and resets the countdown. Otherwise each tick adds 3000 ms and shows the label
     * once the delay is reached, so a label stays up for about one tick.
     */
    public class UpdateTimerTask extends TimerTask
    {
        @Override
        public void run() {
            if (SecurityView.this.isShowing) {
                SecurityView.this.hideUid();
                // A new delay is drawn and the counter is cleared before the flag drops, so the
                // next tick starts a fresh countdown.
                SecurityView.this.randomShowTime = SecurityView.this.getRandomTime();
                SecurityView.this.showedTime = 0L;
                SecurityView.this.isShowing = false;
                return;
            }
            SecurityView.this.showedTime += SecurityView.UPDATE_INTERVAL_MS;
            if (SecurityView.this.showedTime >= SecurityView.this.randomShowTime) {
                SecurityView.this.showUid();
                // Set even when showUid returned early on empty info, so the next tick still takes
                // the hide-and-reset branch.
                SecurityView.this.isShowing = true;
            }
        }
    }

    private void removeSecurityInfoView() {
        // Goes through getSecurityInfoView, so the label is created if it does not exist yet.
        // Removing a label that is not attached does nothing.
        TextView textView = getSecurityInfoView();
        if (textView != null) {
            removeView(textView);
        }
    }

    private void addSecurityInfoView() {
        // The label needs no parent when added here; showUid posts a removal just before this so
        // that holds. Each add gets fresh random layout params.
        addView(getSecurityInfoView(), getSecurityInfoViewLayoutParams());
    }

    /**
     * Nulls the timer so that a repeat call skips it. The label stays on screen, which is why
     * release() posts a hide before cancelling.
     */
    public void cancel() {
        if (this.updateTimer != null) {
            this.updateTimer.cancel();
            this.updateTimer = null;
        }
        if (this.mUpdateTimerTask != null) {
            this.mUpdateTimerTask.cancel();
        }
    }

    private void hideUid() {
        // Posted because the Timer thread must not change the view hierarchy.
        post(new Runnable() {
            @Override
            public final void run() {
                SecurityView.this.removeSecurityInfoView();
            }
        });
    }

    public void release() {
        hideUid();
        cancel();
    }

    public void setSecurityInfo(String info) {
        this.mSecurityInfo = info;
    }

    /**
     * A view passed here replaces the built-in label, keeping its own styling. Later showings
     * still set its text and give it new random layout params.
     */
    public void setmSecurityInfoView(TextView textView) {
        this.mSecurityInfoView = textView;
    }

    private void showUid() {
        if (TextUtils.isEmpty(this.mSecurityInfo)) {
            return;
        }
        // The removal is posted before the add, and posted runnables run in order, so the label is
        // detached before it is re-added.
        hideUid();
        post(new Runnable() {
            @Override
            public final void run() {
                SecurityView.this.addSecurityInfoView();
            }
        });
    }

    public void start() {
        // Cancelling first keeps repeated start() calls from stacking two tasks. The first tick
        // runs at once. showedTime and randomShowTime are not reset, so a restart continues the
        // current countdown.
        cancel();
        this.updateTimer = new Timer();
        this.mUpdateTimerTask = new UpdateTimerTask();
        this.updateTimer.schedule(this.mUpdateTimerTask, 0L, UPDATE_INTERVAL_MS);
    }

    public SecurityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mSecurityInfo = "";
        this.randomShowTime = 10000L;
    }

    public SecurityView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mSecurityInfo = "";
        this.randomShowTime = 10000L;
    }
}
