/*
 * Adapts PullToRefreshBase to a vertically scrolling CustomScrollView. The base class asks
 * isReadyForPullStart and isReadyForPullEnd whether a pull may begin; these answer by comparing
 * the scroll offset with the top and with the first child's height.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brinetor.base.widgets.pulltorefresh.PullToRefreshBase;

public class PullToRefreshScrollView extends
		PullToRefreshBase<CustomScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshScrollView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected CustomScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		CustomScrollView scrollView = new CustomScrollView(context, attrs);
		return scrollView;
	}

	/**
	 * True when the base class reports the RESET state.
	 */
	public boolean isStateReset(){
	
	  return getState()==PullToRefreshBase.State.RESET;
	
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isAtBottom();
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isAtTop();
	}
	@Override
	public ScrollDirection getPullToRefreshScrollDirection() {
		return ScrollDirection.VERTICAL;
	}

	/**
	 * Needs the scroll view to have a child. For example, with content 2000 tall, a 800-tall
	 * widget and scrollY 1200, 2000 is at most 800 plus 1200, so it counts as at the bottom.
	 */
	private boolean isAtBottom() {
		ScrollView view = getRefreshableView();
		return view.getChildAt(0).getMeasuredHeight() <= getHeight()
				+ view.getScrollY();
	}

	/**
	 * At or above offset 0 counts as the top, so a pull from the start may begin.
	 */
	private boolean isAtTop() {
		ScrollView view = getRefreshableView();
		return view.getScrollY() <= 0;
	}
}
