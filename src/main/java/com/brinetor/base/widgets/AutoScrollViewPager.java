/*
 * A main-thread Handler reposts one Runnable that advances the page and schedules itself again.
 * startAutoScroll and stopAutoScroll add and remove that Runnable; a touch holds it off until the
 * finger lifts, and detaching from the window removes it. At construction, ViewPager's private
 * scroller is swapped through reflection to stretch how long each scroll takes.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager: after startAutoScroll it turns to the next page every interval ms, back
 * to the first after the last, pausing while a finger is down; each turn takes
 * autoScrollDurationFactor times the usual scroll time.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between turns. A change applies from the next post; a turn already queued keeps
     * its delay.
     */
    private long interval = 1500;
    /**
     * Multiplies the duration ViewPager asks for, so 2.0 makes each scroll take twice as long. It
     * applies to every animated scroll, including the settle after a swipe.
     */
    private double autoScrollDurationFactor = 1.0;
    /**
     * Decides whether touches restart the timer; only startAutoScroll and stopAutoScroll set it.
     */
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing moves, but the timer keeps running, so
            // pages added later start turning.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps the last page back to the first: with 5 pages, page 4 goes to
                // 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // Reposting itself keeps the cycle going until removeCallbacks is called.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * An inner, non-static class, so it reads the current factor at each scroll.
     */
    private class DurationScroller extends Scroller {
        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms scroll with factor 2.0 lasts 1200 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * autoScrollDurationFactor));
        }
    }

    /**
     * Puts a DurationScroller in place of mScroller, using ViewPager's own sInterpolator so the
     * easing stays the same. If reflection fails, the exception is printed and the stock scroller
     * stays, which leaves the factor with no effect.
     */
    private void setScroller() {
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new DurationScroller(getContext(), (Interpolator) interpolator.get(null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a repeated start from queuing two Runnables, which would turn pages
        // twice per interval.
        handler.removeCallbacks(scrollToNext);
        handler.postDelayed(scrollToNext, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollToNext);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // Every touch event cancels the pending turn, and only ACTION_UP or ACTION_CANCEL
            // reposts it. A full interval therefore always passes after the finger lifts.
            handler.removeCallbacks(scrollToNext);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(scrollToNext, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle when the view leaves the window. autoScroll stays true, so after
        // reattaching, a finished touch or startAutoScroll restarts it.
        handler.removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }
}
