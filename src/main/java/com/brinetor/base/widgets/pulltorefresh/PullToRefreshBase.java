/*
 * Puts a header TextView above the child that createRefreshableView supplies, and drives a small
 * state machine from touch events. onInterceptTouchEvent records the down position and claims the
 * gesture once the finger moves down past the touch slop while isReadyForPullStart holds.
 * onTouchEvent then switches the header text by comparing the pull distance with threshold. On
 * lift it either enters REFRESHING through setRefreshing or resets. A refresh ends only when the
 * caller calls onRefreshComplete or stopRefreshing; until then touches go to the child.
 */
package com.brinetor.base.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.R;

/**
 * A vertical layout of a header above a scrolling view. Pulling the view down while it is at its
 * start shows the header; letting go past the threshold starts a refresh and tells the listener.
 * onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public enum AnimationStyle {ROTATE, FLIP}

    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

    public enum ScrollDirection {VERTICAL, HORIZONTAL}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A listener that hears pulls from the start and from the end apart. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    /**
     * 60 dp in pixels, also used as the header height, e.g. 180 px at density 3.
     */
    private final int threshold;
    private final int touchSlop;
    /**
     * Only DISABLED changes behaviour here; every other mode allows pulls from the start.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.base_pull_to_refresh);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        // Called from this constructor, so a subclass's own fields are not yet set when it runs.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Goes through the one-argument constructor, so no XML attributes apply.
     */
    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Must be true only when the child is at its start, or a drag would steal normal scrolls.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract ScrollDirection getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final State getState() {
        return state;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode != Mode.DISABLED;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Shows the refreshing header and tells the listener, as a pull would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Returns early while already refreshing, so listeners hear one refresh per start. With notify
     * false only the header changes. If both listeners are set, both are called, and listener2
     * hears it as a pull down.
     */
    public final void setRefreshing(boolean notify) {
        if (isRefreshing()) {
            return;
        }
        state = State.REFRESHING;
        header.setText(R.string.base_refreshing);
        header.setVisibility(VISIBLE);
        if (notify && listener != null) {
            listener.onRefresh(this);
        }
        if (notify && listener2 != null) {
            listener2.onPullDownToRefresh(this);
        }
    }

    public final void startRefreshing() {
        setRefreshing();
    }

    public final void onRefreshComplete() {
        // Resets the state even when no refresh was running.
        state = State.RESET;
        header.setText(R.string.base_pull_to_refresh);
        header.setVisibility(GONE);
    }

    public final void stopRefreshing() {
        onRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No new drag can start during a refresh.
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts, e.g. with a slop of 24 px, a 30 px pull down at the
                // top starts dragging.
                if (event.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Measured from the down point, e.g. with a threshold of 180 px, a 200 px pull shows the
        // release text.
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                state = pulled >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                header.setVisibility(VISIBLE);
                header.setText(state == State.RELEASE_TO_REFRESH ? R.string.base_release_to_refresh : R.string.base_pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a lift, so a cancelled pull past the threshold also
            // refreshes.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    state = State.RESET;
                    setRefreshing(true);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }
}
