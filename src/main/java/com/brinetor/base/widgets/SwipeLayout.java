/*
 * The back view is child 0 and the front view is the last child. The front moves only by
 * translationX, from 0 when closed to minus the back's width when open. onInterceptTouchEvent
 * claims a gesture once it is clearly horizontal; onTouchEvent then follows the finger and, on
 * release, picks open or closed by the halfway point. Opening and closing jump at once with no
 * animation and fire their callbacks in the same call. opened is kept so a relayout keeps the row
 * where it was.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose front view (second child) slides left to uncover the back view (first child,
 * laid at the right edge), such as a delete button. The listener hears each opening and closing.
 */
public class SwipeLayout extends FrameLayout {

    /** Hears the row open and close; every method does nothing unless overridden. */
    public interface OnSwipeStateChangeListener {
        default void onStartOpen(SwipeLayout swipeLayout) {
        }

        default void onOpen(SwipeLayout swipeLayout) {
        }

        default void onOpened(SwipeLayout swipeLayout) {
        }

        default void onStartClose(SwipeLayout swipeLayout) {
        }

        default void onClose(SwipeLayout swipeLayout) {
        }

        default void onClosed(SwipeLayout swipeLayout) {
        }

        default void onCloseAll(SwipeLayout swipeLayout) {
        }

        default void onStartDrag(SwipeLayout swipeLayout) {
        }

        default void onDrag(SwipeLayout swipeLayout) {
        }

        /**
         * Called right after onDrag on every move.
         */
        default void onUpdate(SwipeLayout swipeLayout) {
        }

        default void onHandRelease(SwipeLayout swipeLayout) {
        }
    }

    /**
     * Adds nothing to OnSwipeStateChangeListener; either kind can be passed to
     * setOnSwipeStateChangeListener.
     */
    public interface SwipeStateListener extends OnSwipeStateChangeListener {
    }

    public interface SwipeStateChangeListener extends OnSwipeStateChangeListener {
    }

    /**
     * The smallest move in pixels that counts as a drag, taken from the system's scaled touch
     * slop.
     */
    private final int touchSlop;
    private OnSwipeStateChangeListener listener;
    private boolean opened;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent to measure the drag.
     */
    private float downX;
    private float downY;
    /**
     * True once the current gesture is taken as a horizontal drag; it is what
     * onInterceptTouchEvent returns.
     */
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
        this.listener = listener;
    }

    private View back() {
        return getChildAt(0);
    }

    private View front() {
        // The last child, so with two children it is child 1; with only one child, back and front
        // are the same view.
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super first places every child where FrameLayout would; the back view is then moved to
        // the right edge at its measured width.
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View back = back();
            int width = back.getMeasuredWidth();
            back.layout(getWidth() - width, 0, getWidth(), getHeight());
            // Reapplies the offset so that a relayout keeps an open row open.
            front().setTranslationX(opened ? -width : 0);
        }
    }

    public void open() {
        if (listener != null) {
            listener.onStartOpen(this);
        }
        // Fires onStartOpen here, then onOpen and onOpened inside openImmediately, all in this one
        // call.
        openImmediately();
    }

    public void openImmediately() {
        opened = true;
        if (getChildCount() > 1) {
            // Uses the back's laid-out width; before the first layout that width is 0, so the
            // front stays put even though opened is set.
            front().setTranslationX(-back().getWidth());
        }
        if (listener != null) {
            listener.onOpen(this);
            listener.onOpened(this);
        }
    }

    public void close() {
        if (listener != null) {
            listener.onStartClose(this);
        }
        closeImmediately();
    }

    public void smoothClose() {
        // Same as close; nothing is animated.
        close();
    }

    public void closeLayout() {
        close();
    }

    public void closeQuietly() {
        // Skips onStartClose but still fires onClose and onClosed.
        closeImmediately();
    }

    public void closeImmediately() {
        opened = false;
        if (getChildCount() > 1) {
            front().setTranslationX(0);
        }
        if (listener != null) {
            listener.onClose(this);
            listener.onClosed(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Only a move wider than the touch slop and more horizontal than vertical starts a
                // drag, so vertical scrolling of the list passes through.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) {
                        listener.onStartDrag(this);
                    }
                }
                break;
        }
        // Once this is true, the following events go to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two children there is nothing to uncover, so default handling applies.
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        int width = back().getWidth();
        // The wanted front offset: finger travel plus -width when already open. With a 200px back,
        // an open row dragged 50px right gives -150.
        float dx = event.getX() - downX + (opened ? -width : 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; records where the drag starts.
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped between -width and 0, so the front never goes past either end.
                front().setTranslationX(Math.max(-width, Math.min(0, dx)));
                if (listener != null) {
                    listener.onDrag(this);
                    listener.onUpdate(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    listener.onHandRelease(this);
                }
                // Opens when the offset is past half the back's width. With a 200px back, a closed
                // row dragged 120px left gives 120 > 100 and opens, while 80px closes it.
                if (-dx > width / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        // Other actions, such as a second pointer, are consumed too.
        return true;
    }
}
