/*
 * Plugs a PinnedSectionListView into PullToRefreshBase. The base calls createRefreshableView once
 * while it is being built, and calls isReadyForPullStart during a downward drag. That check is
 * true once the list cannot scroll further up.
 */
package com.brinetor.base.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.brinetor.base.widgets.PinnedSectionListView;

/**
 * A PinnedSectionListView that refreshes when pulled down at its top.
 */
public class PTRFPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PTRFPinnedSectionListView(Context context) {
        super(context);
    }

    public PTRFPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes reach only the outer layout.
        return new PinnedSectionListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // True when the list cannot scroll further down.
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    public ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }
}
