/*
 * Scrolls its own content vertically between 0 and maxScroll, the height of linear_capture minus
 * mainHeight, and hands drags to an inner scrolling child (recycler_recommend, a ScrollView,
 * ListView or RecyclerView) once that range is used up. While scrollY is below maxScroll,
 * onInterceptTouchEvent claims vertical drags and onTouchEvent scrolls the layout, flinging
 * through an OverScroller on release. Reaching maxScroll sets atTop; a further upward drag is
 * re-sent as a fresh DOWN so the inner child continues it, and a downward drag with the child at
 * its own top is cancelled and restarted so the layout can take it back. setAllowScroll(false)
 * turns all of this off.
 */
package com.brinetor.course.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.course.R;

public class StickyNavLayout extends LinearLayout {

    /**
     * Shared by dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent; dy is measured from
     * whichever of them wrote it last.
     */
    private float lastY;
    private int touchSlop;
    /**
     * Set once movement passes touchSlop; onTouchEvent only scrolls while it is true, and UP or
     * CANCEL clears it.
     */
    private boolean isDragging;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private OnScrollChangedListener scrollListener;
    private ViewGroup recommendView;
    /**
     * Upper bound for scrollY, computed in onSizeChanged; scrollTo and fling both clamp to it.
     */
    private int maxScroll;
    private View linearCapture;
    private View recommendTitle;

    /**
     * True exactly when scrollY equals maxScroll, i.e. the layout can scroll no further and the
     * inner child gets upward drags; recomputed on every scrollTo.
     */
    private boolean atTop = false;
    /**
     * Limits dispatchTouchEvent's CANCEL-then-DOWN restart to once per hand-off; onTouchEvent
     * clears it when it passes the gesture back to the inner child at maxScroll.
     */
    private boolean touchCancelSent = false;
    /**
     * Subtracted from both maxScroll and the inner child's height, so it should be set before the
     * first measure and size change.
     */
    private int mainHeight;
    private boolean allowScroll = true;


    public interface OnScrollChangedListener {
        void onScrolled(LinearLayout view, int dx, int dy, int oldX, int oldY);
    }

    public void setmainHeight(int height){
        mainHeight = height;
    }


    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyNavLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Looked up again on every MOVE; if no child has that id the field becomes null and none of
     * the instanceof branches below match.
     */
    private void getCurrentScrollView() {
        try {
            recommendView = ((ViewGroup) findViewById(R.id.recycler_recommend));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * velocityY is in pixels per second, positive raising scrollY; the scroller is bounded to
     * 0..maxScroll and computeScroll applies its positions.
     */
    public void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScroll);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the scroller and scrolls to its current position, invalidating again until the
        // fling is over; scrollTo clamps the value.
        if (allowScroll) {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                invalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (allowScroll) {
            int action = ev.getAction();
            float y = ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;
                    getCurrentScrollView();
                    if (recommendView instanceof ScrollView) {
                        // Layout fully scrolled, child at its top and finger moving down: the
                        // current event goes through as CANCEL so the child drops the gesture,
                        // then a copy is dispatched as DOWN to begin a new one, letting
                        // onInterceptTouchEvent claim the following MOVEs and scroll the layout
                        // back.
                        if (recommendView.getScrollY() == 0 && atTop && dy > 0 && !touchCancelSent) {
                            touchCancelSent = true;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            dispatchTouchEvent(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(cancelEvent);
                        }
                    } else if (recommendView instanceof ListView) {
                        ListView child = (ListView) recommendView;
                        View itemView = child.getChildAt(child.getFirstVisiblePosition());
                        if (!touchCancelSent && itemView != null && itemView.getTop() == 0 && atTop && dy > 0) {
                            touchCancelSent = true;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            dispatchTouchEvent(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(cancelEvent);
                        }
                    } else if (recommendView instanceof RecyclerView) {
                        RecyclerView child = (RecyclerView) recommendView;
                        // canScrollVertically(child, -1) being false means the RecyclerView cannot
                        // scroll further toward its start, i.e. it sits at its top.
                        if (!touchCancelSent && !ViewCompat.canScrollVertically(child, -1) && atTop && dy > 0) {
                            touchCancelSent = true;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            dispatchTouchEvent(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(cancelEvent);
                        }
                    }

                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        // onMeasure and onSizeChanged use these views without null checks, so the inflated layout
        // must contain linear_capture, txt_recommend_title and recycler_recommend.
        super.onFinishInflate();
        linearCapture = findViewById(R.id.linear_capture);
        recommendTitle = findViewById(R.id.txt_recommend_title);
        recommendView = ((ViewGroup) findViewById(R.id.recycler_recommend));
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (allowScroll) {
            int action = ev.getAction();
            float y = ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;
                    getCurrentScrollView();
                    // Nothing is intercepted until the finger has moved more than touchSlop. The
                    // gesture is taken when the layout is not yet fully scrolled (either
                    // direction), or when it is and the child is at its top with the finger moving
                    // down; the MOVE is fed to the velocity tracker and lastY reset so
                    // onTouchEvent continues from here.
                    if (Math.abs(dy) > touchSlop) {
                        isDragging = true;
                        if (recommendView instanceof ScrollView) {
                            if (!atTop || (recommendView.getScrollY() == 0 && atTop && dy > 0)) {
                                ensureVelocityTracker();
                                velocityTracker.addMovement(ev);
                                lastY = y;
                                return true;
                            }
                        } else if (recommendView instanceof ListView) {
                            ListView child = (ListView) recommendView;
                            View itemView = child.getChildAt(child.getFirstVisiblePosition());
                            if (!atTop || (itemView != null && itemView.getTop() == 0 && atTop && dy > 0)) {
                                ensureVelocityTracker();
                                velocityTracker.addMovement(ev);
                                lastY = y;
                                return true;
                            }
                        } else if (recommendView instanceof RecyclerView) {
                            RecyclerView child = (RecyclerView) recommendView;
                            if (!atTop || (!ViewCompat.canScrollVertically(child, -1) && atTop && dy > 0)) {
                                ensureVelocityTracker();
                                velocityTracker.addMovement(ev);
                                lastY = y;
                                return true;
                            }
                        }

                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing drag state here also covers gestures the child kept to the end.
                    isDragging = false;
                    recycleVelocityTracker();
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // E.g. measured height 1920, mainHeight 200 and a title 100 tall give the child 1620.
        // Because super.onMeasure has already run, the new height is used on a later measure pass.
        recommendView.getLayoutParams().height = getMeasuredHeight() - mainHeight - recommendTitle.getMeasuredHeight();

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. linear_capture measured 800 tall with mainHeight 200 lets the layout scroll 600 px.
        maxScroll = linearCapture.getMeasuredHeight() - mainHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (allowScroll) {
            ensureVelocityTracker();
            velocityTracker.addMovement(ev);

            int action = ev.getAction();
            float y = ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running fling; returning true keeps this view
                    // receiving the rest of the gesture.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastY = y;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;
                    if (!isDragging && Math.abs(dy) > touchSlop) {
                        isDragging = true;
                    }
                    if (isDragging) {
                        // Finger moving up scrolls the content up: lastY 500, y 480 gives dy -20
                        // and scrollBy(0, 20), which scrollTo clamps.
                        scrollBy(0, (int) -dy);
                        // When an upward drag pins scrollY at maxScroll, the same event is
                        // re-dispatched as DOWN; on the next MOVE onInterceptTouchEvent sees atTop
                        // with an upward move and leaves it to the inner child.
                        if (getScrollY() == maxScroll && dy < 0) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            dispatchTouchEvent(ev);
                            touchCancelSent = false;
                        }
                    }
                    lastY = y;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    recycleVelocityTracker();
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    // Velocity in pixels per second, capped at maxFlingVelocity and negated
                    // because an upward swipe is negative but should raise scrollY; e.g. -3000
                    // becomes fling(3000). Slower than minFlingVelocity, no fling starts.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        fling(-initialVelocity);
                    }
                    recycleVelocityTracker();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public void scrollTo(int x, int y) {
        if (allowScroll) {
            if (y < 0) {
                y = 0;
            }
            if (y > maxScroll) {
                y = maxScroll;
            }
            if (y != getScrollY()) {
                super.scrollTo(x, y);
            }
            atTop = getScrollY() == this.maxScroll;
        }
    }

    /**
     * When false, touch events go straight to LinearLayout, flings stop advancing and scrollTo
     * ignores every call.
     */
    public void setAllowScroll(boolean allowScroll){
        this.allowScroll = allowScroll;
    }
}
