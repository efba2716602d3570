/*
 * A ListView with a pull-down refresh header and a load-more footer. Both are hidden by a negative
 * top padding equal to their measured height. onTouchEvent works only after
 * setOnPullToRefreshListener: it turns finger travel into header padding at one third of the
 * distance and moves pullState through NONE, PULL, RELEASE and REFRESHING. Lifting in RELEASE
 * calls onRefresh, and the caller must then call reset() to hide the header. onScrollStateChanged
 * shows the footer and calls onLoadMore when the last row is reached, blocking repeats until
 * finishLoading. Touch events always also go to the ListView's own handling.
 */
package com.brinetor.iloveteacher.common.widgets;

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

import com.brinetor.iloveteacher.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private RelativeLayout headerView;
	private View footerView;
	private final static int NONE = 0; // 正常状态
	private final static int PULL = 1; // 提示下拉状态
	private final static int RELEASE = 2; // 提示释放状态
	private final static int REFRESHING = 3; // 刷新状态
	
	// 下拉刷新
	private int pullState;// 下拉刷新状态
	private ImageView leftDot,  rightDot;// 左右侧的点
	private ImageView loadingImage;// 加载图片
	private PullListener pullListener;// 下拉刷新接口
	
	/**
	 * True while a gesture is tracked from downY. It is set on ACTION_DOWN, or during a move once
	 * the list is at its top, and cleared on ACTION_UP.
	 */
	private boolean recording; // 记录是否刚开始下滑
	private boolean headerReady; // 一进来的headerView是否已好
	
	private int headerHeight;
	private int footerHeight;
	
	/**
	 * Updated from onScroll. A pull may start only when this is 0, meaning the header row is the
	 * first visible row.
	 */
	private int firstVisibleItem;
	
	private float downY; // 按下点的Y值
	/**
	 * Finger travel in pixels since downY. The header moves by one third of it.
	 */
	private float pullDistance; // 下拉的距离
	
	private boolean pullEnabled; // 是否支持下拉刷新
	
	private RefreshingListener refreshingListener;// 上拉加载的接口
	/**
	 * Blocks repeated onLoadMore calls until finishLoading clears it.
	 */
	private boolean loadingMore = false;// 正在加载更多
	
	private Animation leftAnimation;
	private Animation rightAnimation;
	
	public PullToRefreshListView(Context context) {
		super(context);
		initHeader(context);//下拉刷新
		initFooter();//上来加载 
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
		initFooter(); //上来加载

	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
		initFooter();
	}
	
	/**
	 * 设置下拉刷新接口，并开启下拉刷新
	 * @param pullListener
	 */
	public void setOnPullToRefreshListener(PullListener pullListener) {
		this.pullListener = pullListener;
		// Pulling stays off until a listener is set, so onTouchEvent never calls onRefresh on a
		// null listener.
		this.pullEnabled = true;
	}

	/**
	 * 恢复到正常状态
	 */
	public void reset() {
		// For the owner to call when a refresh is done. setState(NONE) puts the header back to
		// -headerHeight padding, hiding it.
		headerReady = true;
		pullState = NONE;
		setState(NONE);
	}

	/**
	 * 初始化下拉刷新部分
	 * @param context
	 */
	private void initHeader(Context context) {
		//去掉下拉到底的阴影效果
		this.setOverScrollMode(OVER_SCROLL_NEVER);
		
		// The list listens to its own scrolling to track the first visible row and to start
		// load-more.
		this.setOnScrollListener(this);
		headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_listview_header, this, false);
		// Measured by hand before layout so that getMeasuredHeight is valid here.
		this.measureView(headerView);

		addHeaderView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Negative top padding equal to the height pushes the header's content out of view, while
		// its row stays in the list.
		headerView.setPadding(0, -headerHeight, 0, 0);
		
		// 初始化下拉刷新
		loadingImage = (ImageView) headerView.findViewById(R.id.loading_image);
		leftDot = (ImageView) headerView.findViewById(R.id.left_dot);
		rightDot = (ImageView) headerView.findViewById(R.id.right_dot);
		// The loading image's background must be an AnimationDrawable or this cast throws. The
		// toggle starts its frames when they are not already running.
		AnimationDrawable animationDrawable = (AnimationDrawable)loadingImage.getBackground();
        if (animationDrawable.isRunning()) {
        	 animationDrawable.stop();
        } else {
        	animationDrawable.start();
        }
        LinearInterpolator lir = new LinearInterpolator();
        leftAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_left_dot);
        rightAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_right_dot);
        leftAnimation.setInterpolator(lir);
        rightAnimation.setInterpolator(lir);
		
		pullState = NONE;
		headerReady = true;
		
		pullEnabled = false;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on fling or idle when the last row is visible, no load is running and no pull is
        // active. getCount() includes the header and footer rows, so the last position is the
        // collapsed footer. For example, with 10 items the count is 12 and the check needs
        // position 11.
        if ((SCROLL_STATE_FLING == scrollState || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && getLastVisiblePosition() == (getCount() - 1)&& !loadingMore&& pullState == NONE) {
            loadingMore = true;
            // Padding 0 opens the footer, and setSelection(getCount()) scrolls it into view. It
            // stays open until finishLoading.
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount());
            // 回调 onLoadMore 方法
            if (refreshingListener != null) {
                refreshingListener.onLoadMore();
            }
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullEnabled) {
	        switch (ev.getAction()) {
	            case MotionEvent.ACTION_DOWN: //按下时
	                // A pull can start only while the header row is first visible; downY becomes
	                // the origin of pullDistance.
	                if (firstVisibleItem == 0 && !recording) {
	                    recording = true;
	                    downY = ev.getY();
	                }
	                break;
	            case MotionEvent.ACTION_UP:
	                // Lifting before the threshold snaps the header back out of view.
	                if (pullState == PULL) {
	                    pullState = NONE;
	                    setState(pullState);
	                }
	                if (pullState == RELEASE) {
	                   
	                    // Scrolls by the header's current offset over 500 ms. For example,
	                    // headerHeight 60 and pullDistance 240 give -60 + 80 = 20.
	                    // setState(REFRESHING) changes nothing, so the header stays shown until
	                    // reset() is called.
	                    smoothScrollBy((int) (-headerHeight + (pullDistance / 3)), 500);
	                    pullState = REFRESHING;
	                	pullListener.onRefresh();
	                    setState(pullState);
 
	                }
	                recording = false;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                float y = ev.getY();
	                // If the list reaches its top during a gesture, tracking starts here with the
	                // current y as origin.
	                if (firstVisibleItem == 0 && !recording) {
	                    recording = true;
	                    downY = y;
	                }
	                // While refreshing, moves are ignored, so the header is not dragged.
	                if (pullState != REFRESHING && recording) {
	                    pullDistance = y - downY;
	                    if (pullState == RELEASE && recording) {
	                        setSelection(0);
	                        // The threshold is where a third of the travel equals headerHeight, a
	                        // pull of three header heights (180 px for a 60 px header). Dropping
	                        // below it returns to PULL.
	                        if ((-headerHeight + (pullDistance / 3)) < 0) {
	                            pullState = PULL;
	                            setState(pullState);
	                        } else if (pullDistance <= 0) {
	                            pullState = NONE;
	                            stopAnimations();
	                            setState(pullState);
	                        }
	                    }
	                    if (pullState == PULL && recording) {
	                        setSelection(0);
	                        if ((-headerHeight + (pullDistance / 3)) >= 0) {
	                            // 由下拉刷新状态，变成释放刷新状态
	                            pullState = RELEASE;
	                            setState(pullState);
	                        } else if (pullDistance <= 0) {
	                            // 由下拉刷新状态，变成正常状态
	                            pullState = NONE;
	                        }
	                    }
	                    // 正常状态下拉
	                    if (pullState == NONE && recording) {
	                        // Any travel of 0 or more, including none, enters PULL and starts the
	                        // dot animations.
	                        if (pullDistance >= 0) {
	                            pullState = PULL;
	                            setState(pullState);
	                        }
	                    }
	                    // The header follows the finger at one third speed. For example,
	                    // headerHeight 60 and pullDistance 90 give a top padding of -30, showing
	                    // half the header.
	                    if (pullState == PULL) {
	                        // 设置下拉位置
	                        headerView.setPadding(0, (int) (-headerHeight + (pullDistance / 3)), 0, 0);
	                    }
	                    // 释放刷新状态
	                    if (pullState == RELEASE) {
	                        headerView.setPadding(0, (int) (-headerHeight + (pullDistance / 3)), 0, 0);
	                    }
	                }
	                break;
	        }
    	}
        return super.onTouchEvent(ev);
	}
	
	// 当前状态
	private void setState(int state) {
		switch (state) {
		case NONE:
			// Only NONE moves the header. PULL starts the dots, and REFRESHING and RELEASE leave
			// the padding where the touch handling set it.
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		case REFRESHING:
			break;
		case PULL:
			startAnimations();
			break;
		case RELEASE:

			break;
		default:
			break;
		}
	}

	
	/**
	 * 计算headerView的宽、高值
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width uses an unspecified parent spec. Height is exact when the layout params give a
		// fixed positive height; otherwise it is unspecified, so the view takes its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
     * 启动点动画
     */
    public void startAnimations() {
        leftDot.startAnimation(leftAnimation);// 启动左侧点动画
        rightDot.startAnimation(rightAnimation);// 启动右侧点动画
    }
	
	
	/**
     * 停止点动画
     */
	public void stopAnimations() {
        leftDot.clearAnimation();
        rightDot.clearAnimation();
    }

	/**
	 * 加载更多
	 */
	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.item_listview_footer,
				null);
		// measure(0, 0) passes UNSPECIFIED for both sizes, so the footer reports its natural
		// height.
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		// Hidden the same way as the header until load-more opens it.
		footerView.setPadding(0, -footerHeight, 0, 0);
		this.addFooterView(footerView);
	}

	/**
	 * 设置刷新加载回调接口
	 */
	public void setOnRefreshingListener(
			RefreshingListener refreshingListener) {
		this.refreshingListener = refreshingListener;
	}
	
	
	/**
	 * 结束加载更多
	 */
	public void finishLoading() {
		// The owner must call this after each onLoadMore. Until then loadingMore blocks further
		// load-more triggers and the footer stays visible.
		loadingMore = false;
		footerView.setPadding(0, -footerHeight, 0, 0);
	}
}
