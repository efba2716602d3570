/*
 * Extends ListView with a hidden header revealed by dragging down from the top and a hidden footer
 * shown when scrolling stops at the last row. Both are hidden by a negative top padding equal to
 * their measured height. A touch state machine moves IDLE to PULLING to RELEASING as the header's
 * padding follows the finger at one third of the drag; releasing in RELEASING moves to REFRESHING
 * and calls the refresh listener, and the caller must call onRefreshComplete to return to IDLE.
 * Load-more fires only in IDLE and stays blocked until onLoadingMoreComplete.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinetor.base.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASING = 2;
	private static final int STATE_REFRESHING = 3;
	/**
	 * Holds one of the STATE_ values; onTouchEvent drives it and onScrollStateChanged reads it.
	 */
	private int state;
	private boolean headerReady;

	/**
	 * Measured once in initHeader; the header is hidden by a top padding of minus this height.
	 */
	private int headerHeight;

	/**
	 * Y of the touch where the pull began, recorded only while the first visible item is at
	 * position 0.
	 */
	private float startY;

	/**
	 * True from the first event seen with the list at its top until ACTION_UP, so startY is
	 * recorded once per gesture.
	 */
	private boolean touchStarted;

	private int firstVisibleItem;

	/**
	 * False until setOnPullToRefreshListener, so every pull branch in onTouchEvent is skipped and
	 * refreshListener is never called while it is null.
	 */
	private boolean pullEnabled;

	/**
	 * Header padding is minus headerHeight plus a third of this, so with a 100px header a 300px
	 * drag gives padding 0, a fully shown header.
	 */
	private float pullDistance;

	private static final int STATE_LOADING = 3;
	/**
	 * Blocks further load-more calls until onLoadingMoreComplete clears it.
	 */
	private boolean loadingMore = false;

	private View footer;

	private int footerHeight;

	private OnRefreshListener refreshListener;

	private OnLoadingMoreListener loadingMoreListener;
	private RelativeLayout header;
	private ImageView sunView;
	private ImageView backView1;
	private ImageView backView2;
	private Animation backAnimation1;
	private Animation backAnimation2;
	private Animation spareAnimation1;
	private Animation spareAnimation2;

	public PullToRefreshListView(Context context) {
		super(context);
		initHeader(context);
		initFooter();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
		initFooter();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
		initFooter();
	}

	/**
	 * IDLE hides the header again and PULLING starts the background animations; the other states
	 * leave the header as it is.
	 */
	private void setHeaderState(int state) {
		switch (state) {
		case STATE_IDLE:
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		case STATE_PULLING:
			startRefreshAnimation();
			break;

		default:
			break;
		}
	}

	/**
	 * The header is measured before it is added because it has not been laid out yet, and its
	 * height is needed to hide it. The sun view's background must be an AnimationDrawable; it is
	 * started here unless already running.
	 */
	private void initHeader(Context context) {
		setOverScrollMode(OVER_SCROLL_NEVER);
		setOnScrollListener(this);

		header = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.header, this, false);
		measureView(header);
		addHeaderView(header);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		sunView = (ImageView) header.findViewById(R.id.ivsun);
		backView1 = (ImageView) header.findViewById(R.id.iv_back1);
		backView2 = (ImageView) header.findViewById(R.id.iv_back2);
		AnimationDrawable aa = (AnimationDrawable) sunView.getBackground();
		if (aa.isRunning()) {
			aa.stop();
		} else {
			aa.start();
		}
		LinearInterpolator lin = new LinearInterpolator();
		backAnimation1 = AnimationUtils.loadAnimation(context, R.anim.a);
		backAnimation2 = AnimationUtils.loadAnimation(context, R.anim.b);

		backAnimation1.setInterpolator(lin);
		backAnimation2.setInterpolator(lin);

		state = STATE_IDLE;
		headerReady = true;
		pullEnabled = false;
	}

	private void initFooter() {
		footer = View.inflate(getContext(), R.layout.refresh_listview_footer, null);
		// A zero spec is an unspecified size, so the footer reports its natural height.
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);
	}

	/**
	 * Width is measured without a constraint; height is exact when the layout params give a
	 * positive height, otherwise unspecified so a wrap-content view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Hides the footer and lets the next stop at the last row start another load.
	 */
	public void onLoadingMoreComplete() {
		loadingMore = false;
		footer.setPadding(0, -footerHeight, 0, 0);
	}

	/**
	 * Returns to IDLE and hides the header so the next drag from the top can start a pull.
	 */
	public void onRefreshComplete() {
		headerReady = true;
		state = STATE_IDLE;
		setHeaderState(state);
	}

	public void startRefreshAnimation() {
		backView1.startAnimation(backAnimation1);
		backView2.startAnimation(backAnimation2);
	}

	public void stopRefreshAnimation() {
		backView1.clearAnimation();
		backView2.clearAnimation();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is the last
		// visible one after a fling or a stop; it is skipped during a pull.
		if ((OnScrollListener.SCROLL_STATE_FLING == scrollState || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& getLastVisiblePosition() == getCount() - 1 && !loadingMore && state == STATE_IDLE) {
			loadingMore = true;
			footer.setPadding(0, 0, 0, 0);
			// Selecting past the last row scrolls the now-expanded footer into view.
			setSelection(getCount());
			if (loadingMoreListener != null) {
				loadingMoreListener.onLoadingMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullEnabled) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only when the list is already at its top.
				if (firstVisibleItem == 0 && !touchStarted) {
					touchStarted = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// A drag that began mid-list starts tracking here once it scrolls the list to its
				// top.
				if (firstVisibleItem == 0 && !touchStarted) {
					touchStarted = true;
					startY = y;
				}
				// Movement is ignored while refreshing or before the list has reached its top.
				if (state == STATE_REFRESHING || !touchStarted) {
					break;
				}
				pullDistance = y - startY;
				if (state == STATE_RELEASING && touchStarted) {
					setSelection(0);
					// 往上推了，推到了最上面
					if (-headerHeight + pullDistance / 3 < 0) {
						state = STATE_PULLING;
						setHeaderState(state);
					} else if (pullDistance <= 0) {
						state = STATE_IDLE;
						stopRefreshAnimation();
						setHeaderState(state);
					}
				}
				if (state == STATE_PULLING && touchStarted) {
					setSelection(0);
					// 下来了，推到超出了最上面
					if (-headerHeight + pullDistance / 3 >= 0) {
						state = STATE_RELEASING;
						setHeaderState(state);
					} else if (pullDistance <= 0) {
						state = STATE_IDLE;
					}
				}
				// Any downward drag from IDLE starts a pull and the header animations.
				if (state == STATE_IDLE && touchStarted && pullDistance >= 0) {
					state = STATE_PULLING;
					setHeaderState(state);
				}
				// The header padding tracks the finger at one third of the drag distance in both
				// pulling states.
				if (state == STATE_PULLING) {
					header.setPadding(0, (int) (-headerHeight + pullDistance / 3), 0, 0);
				}
				if (state == STATE_RELEASING) {
					header.setPadding(0, (int) (-headerHeight + pullDistance / 3), 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Released before the threshold, the header is hidden again with no refresh.
				if (state == STATE_PULLING) {
					state = STATE_IDLE;
					setHeaderState(state);
				}
				if (state == STATE_RELEASING) {// 下拉释放
					// Scrolls by the overshoot of the header past fully shown, over 500 ms.
					// refreshListener is set whenever pullEnabled is true.
					smoothScrollBy((int) (-headerHeight + pullDistance / 3), 500);
					state = STATE_REFRESHING;
					refreshListener.onRefresh();
					setHeaderState(state);
				}
				// Cleared so the next gesture records a new start point.
				touchStarted = false;
				break;
			}
		}
		// The event is always handed to ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Setting the listener is also what turns pull handling on.
	 */
	public void setOnPullToRefreshListener(OnRefreshListener l) {
		refreshListener = l;
		pullEnabled = true;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Registers the load-more callback fired from onScrollStateChanged.
	 */
	public void setOnRefreshingListener(OnLoadingMoreListener listener) {
		loadingMoreListener = listener;
	}

	public interface OnLoadingMoreListener {
		void onLoadingMore();
	}
}
