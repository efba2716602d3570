/*
 * Drives a focus marker view through three states: idle, focusing and result. startFocus acts only
 * when idle: it shows the focusing drawable and grows the view to 1.5x over one second.
 * focusFailed and focusSucceeded act only while focusing: they show their result drawable and
 * shrink the view back to 1x over 200 ms. When that shrink ends, RearmTask posts ResetTask 200 ms
 * later, which clears the background and returns to idle. cancelFocus can be called in any state
 * and resets at once.
 */
package com.brinetor.base.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinetor.base.R;

public class FocusIndicator extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_RESULT = 2;

    private static final int ANIMATION_DURATION = 1000;
    private static final int RESULT_ANIMATION_DURATION = 200;
    private static final int RESET_DELAY = 200;

    private Runnable resetRunnable = new ResetTask();
    private Runnable rearmRunnable = new RearmTask();

    private int state;

    public FocusIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFocus() {
        if (state != STATE_IDLE) {
            return;
        }
        setBackgroundResource(R.drawable.ic_focus_focusing);
        animate()
                .withLayer()
                .setDuration(ANIMATION_DURATION)
                .scaleX(1.5f)
                .scaleY(1.5f);
        state = STATE_FOCUSING;
    }

    public void cancelFocus() {
        animate().cancel();
        removeCallbacks(resetRunnable);
        // Runs the reset directly instead of posting it, so the state is already idle when
        // cancelFocus returns and a following startFocus is accepted.
        resetRunnable.run();
        setScaleX(1);
        setScaleY(1);
    }

    public void focusFailed() {
        if (state != STATE_FOCUSING) {
            return;
        }
        setBackgroundResource(R.drawable.ic_focus_failed);
        animate()
                .withLayer()
                .setDuration(RESULT_ANIMATION_DURATION)
                .scaleX(1f)
                .scaleY(1f)
                .withEndAction(rearmRunnable);
        state = STATE_RESULT;
    }

    public void focusSucceeded() {
        if (state != STATE_FOCUSING) {
            return;
        }
        setBackgroundResource(R.drawable.ic_focus_focused);
        animate()
                .withLayer()
                .setDuration(RESULT_ANIMATION_DURATION)
                .scaleX(1f)
                .scaleY(1f)
                .withEndAction(rearmRunnable);
        state = STATE_RESULT;
    }

    private class ResetTask implements Runnable {
        @Override
        public void run() {
            setBackgroundDrawable(null);
            state = STATE_IDLE;
        }
    }

    private class RearmTask implements Runnable {
        @Override
        public void run() {
            // Delays clearing the result drawable so it stays visible for RESET_DELAY after the
            // shrink finishes.
            postDelayed(resetRunnable, RESET_DELAY);
        }
    }
}
