/*
 * Pins a header above a ViewPager. The layout scrolls itself by up to topViewHeight pixels, so all
 * but mainHeight pixels of the header slide out and the indicator stays on top. After that, the
 * list inside the current page takes over scrolling. onMeasure sizes the pager to the height left
 * below the indicator and the mainHeight strip, and onSizeChanged derives the scroll range from
 * the header. onInterceptTouchEvent decides when a vertical drag belongs to this layout,
 * onTouchEvent scrolls it and starts flings, and computeScroll drives those flings through the
 * OverScroller. scrollTo clamps every position and updates headerHidden, which dispatchTouchEvent
 * uses to hand a downward drag from a list at its top back to this layout.
 */
package com.brinetor.course.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

import com.brinetor.course.R;

/**
 * 滑动布局，关于滑动冲突的解决，主要是利用了ViewPager+ScrollView进行上下滑动。
 */
public class StickyNavLayout2 extends LinearLayout {
    private View topView;
    private View indicatorView;
    private ViewPager viewPager;
    /**
     * Scrolling child of the current pager page, looked up again on every move; it changes only
     * when a FragmentPagerAdapter page yields a view.
     */
    private ViewGroup currentScrollView;
    /**
     * Upper bound of this layout's scrollY, recomputed on size change as the header height minus
     * mainHeight.
     */
    private int topViewHeight;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Y of the previous event in this view's coordinates, shared by dispatch, intercept and touch
     * handling so each computes dy from the same baseline.
     */
    private float lastY;
    /**
     * Set once movement passes touchSlop, already in onInterceptTouchEvent, so onTouchEvent
     * scrolls at once without waiting for slop a second time.
     */
    private boolean dragging;
    private ScrollChangedListener scrollListener;
    private boolean headerHidden = false;
    /**
     * Ensures the child is cancelled and sent a fresh down only once per downward pull; cleared
     * when an upward drag pins the header again.
     */
    private boolean cancelSent = false;
    /**
     * When false, each touch override defers to LinearLayout, computeScroll does nothing and
     * scrollTo ignores every request.
     */
    private boolean allowScroll = true;
    /**
     * Pixels of the header left visible when fully scrolled, also subtracted from the pager's
     * height.
     */
    private int mainHeight;

    public StickyNavLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyNavLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slop and fling limits come from ViewConfiguration, so they are scaled for the display
        // density.
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain these three ids, because onMeasure and onSizeChanged
        // dereference these views.
        topView = findViewById(R.id.relative_detail_top);
        indicatorView = findViewById(R.id.indicator_detail);
        viewPager = (ViewPager) findViewById(R.id.pager_detail);
    }

    /**
     * Read by onMeasure and onSizeChanged, so it should be set before the layout is measured.
     */
    public void setmainHeight(int height){
        mainHeight = height;
    }

    /**
     * Overwritten on every size change, so a value set here lasts only until the next
     * onSizeChanged.
     */
    public void setTopViewHeight(int height){
        topViewHeight = height;
    }

    public void setAllowScroll(boolean allow){
        allowScroll = allow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: height 1920, mainHeight 150 and indicator 120 give a 1650 pager, so at full
        // scroll the strip, indicator and pager exactly fill the view.
        viewPager.getLayoutParams().height = getMeasuredHeight() - mainHeight - indicatorView.getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 600 px header with mainHeight 150 allows scrolling from 0 to 450.
        topViewHeight = topView.getMeasuredHeight() - mainHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (allowScroll){
            int action = e.getAction();
            float y = e.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;

                    break;

                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;

                    getCurrentScrollView();

                    // 子 View 是否需要取消 Touch 事件
                    if (currentScrollView instanceof ScrollView) {
                        // Case: the header is hidden, the ScrollView is at its top, the finger
                        // moves down and no cancel was sent during this drag.
                        if (currentScrollView.getScrollY() == 0 && headerHidden && dy > 0 && !cancelSent) {
                            cancelSent = true;
                            // The child first gets this event as a cancel and ends its gesture; a
                            // copy turned into a down then restarts the gesture here, so
                            // onInterceptTouchEvent can take the pull.
                            e.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent obtain = MotionEvent.obtain(e);
                            dispatchTouchEvent(e);
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(obtain);
                        }
                    } else if (currentScrollView instanceof ListView) {
                        ListView subListView = (ListView) currentScrollView;
                        // The cancel only happens when a child exists at the index given by the
                        // first visible position and its top is at 0.
                        View c = subListView.getChildAt(subListView.getFirstVisiblePosition());
                        if (!cancelSent && c != null && c.getTop() == 0 && headerHidden && dy > 0) {
                            cancelSent = true;
                            e.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent obtain = MotionEvent.obtain(e);
                            dispatchTouchEvent(e);
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(obtain);
                        }
                    } else if (currentScrollView instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) currentScrollView;
                        // canScrollVertically with -1 is false when the RecyclerView cannot scroll
                        // further up, that is, it is at its top.
                        if (!cancelSent && !ViewCompat.canScrollVertically(recyclerView, -1) && headerHidden && dy > 0) {
                            cancelSent = true;
                            e.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent obtain = MotionEvent.obtain(e);
                            dispatchTouchEvent(e);
                            obtain.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(obtain);
                        }
                    }
                // Moves that need no cancel fall through to here and reach
                // super.dispatchTouchEvent unchanged.
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (allowScroll){
            int action = e.getAction();
            float y = e.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;

                    getCurrentScrollView();

                    // Moves within touch slop of lastY are never intercepted.
                    if (Math.abs(dy) > touchSlop) {
                        dragging = true;

                        // 头部已隐藏时，只有子 View 在顶部且向下拉才拦截
                        if (currentScrollView instanceof ScrollView) {
                            // While the header is hidden, the move stays with the child unless it
                            // is at its top and dy is positive. While the header shows, any move
                            // past slop is intercepted, e.g. dy -30 with slop 16.
                            if (headerHidden && (currentScrollView.getScrollY() != 0 || !headerHidden || !(dy > 0))) {
                                break;
                            }

                            // The intercepted move seeds the tracker so the later fling velocity
                            // includes it.
                            ensureVelocityTracker();
                            velocityTracker.addMovement(e);

                            // Resetting lastY makes onTouchEvent's first dy start from this event,
                            // not from the down, which avoids a jump.
                            lastY = y;
                            return true;
                        } else if (currentScrollView instanceof ListView) {
                            ListView subListView = (ListView) currentScrollView;
                            View c = subListView.getChildAt(subListView.getFirstVisiblePosition());
                            if (headerHidden && !(c != null && c.getTop() == 0 && headerHidden && dy > 0)) {
                                break;
                            }

                            ensureVelocityTracker();
                            velocityTracker.addMovement(e);

                            lastY = y;
                            return true;
                        } else if (currentScrollView instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) currentScrollView;
                            if (headerHidden && (ViewCompat.canScrollVertically(recyclerView, -1) || !headerHidden || !(dy > 0))) {
                                break;
                            }

                            ensureVelocityTracker();
                            velocityTracker.addMovement(e);

                            lastY = y;
                            return true;
                        }
                    }
                    // Reached when the move is within slop or the child is none of the three
                    // handled types.
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends drag state and frees the tracker when the gesture finishes without
                    // interception.
                    dragging = false;
                    recycleVelocityTracker();
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 获取 ViewPager 中当前显示的 Fragment 中的 ScrollView
     */
    private void getCurrentScrollView() {
        // instantiateItem on a FragmentPagerAdapter returns the fragment for the current item,
        // reusing an already added one when present.
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter a = viewPager.getAdapter();
        if (a instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter) a;
            Fragment item = (Fragment) fadapter.instantiateItem(viewPager, currentItem);
            View fragmentView = item.getView();
            // Before the fragment's view exists, getView is null; the exception is swallowed and
            // currentScrollView keeps its previous value.
            try {
                currentScrollView = (ViewGroup) fragmentView.findViewById(R.id.list_fragment_detail);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (allowScroll){
            ensureVelocityTracker();
            velocityTracker.addMovement(e);

            int action = e.getAction();
            float y = e.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A down stops a running fling so the touch catches the content where it is.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastY = y;
                    // Returning true on the down claims the rest of the gesture.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float dy = y - lastY;

                    if (!dragging && Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }

                    if (dragging) {
                        // An upward finger gives negative dy and raises scrollY; scrollTo clamps
                        // the result to 0..topViewHeight.
                        scrollBy(0, (int) -dy);

                        // 滑动置顶后，由于 currentScrollView 不是后续的事件开始的 View,因此后续事件序列无法完整响应。
                        // 此时需要重新激活后续事件的 View。
                        if (getScrollY() == topViewHeight && dy < 0) {
                            e.setAction(MotionEvent.ACTION_DOWN);
                            dispatchTouchEvent(e);
                            cancelSent = false;
                        }
                    }
                    lastY = y;
                    break;

                case MotionEvent.ACTION_UP: {
                    dragging = false;
                    // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated
                    // below because a downward finger should lower scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(-velocityY);
                    }
                    recycleVelocityTracker();
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    recycleVelocityTracker();
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    public void fling(int velocityY) {
        // The fling is confined to 0..topViewHeight; invalidate leads to computeScroll calls that
        // apply it.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (allowScroll){
            // Example with topViewHeight 450: a request for 500 becomes 450 and one for -20
            // becomes 0.
            if (y < 0) {
                y = 0;
            }
            if (y > topViewHeight) {
                y = topViewHeight;
            }
            // Skipping equal positions avoids redundant scrolls and onScrollChanged callbacks.
            if (y != getScrollY()) {
                super.scrollTo(x, y);
            }
            // 表示头部是否已完全滑出（导航置顶）
            headerHidden = (getScrollY() == topViewHeight)? true:false;
        }
    }

    @Override
    public void computeScroll() {
        if (allowScroll){
            // Each frame moves to the scroller's current position and invalidates again until the
            // fling ends.
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                invalidate();
            }
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Recycling returns the tracker to its pool; nulling makes ensureVelocityTracker
            // obtain a fresh one for the next gesture.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            // Forwards each scroll change to the optional listener, letting it react to header
            // position.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollChangedListener l) {
        scrollListener = l;
    }

    public interface ScrollChangedListener {
        void onScrolled(LinearLayout stickyNavLayout, int l, int t, int oldl, int oldt);
    }
}
