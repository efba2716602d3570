/*
 * Extends ListView with only a load-more footer, hidden by a negative top padding equal to its
 * height. When a fling or scroll stop leaves the footer as the last visible row, the footer is
 * shown, the list scrolls to it and the listener is called once. The caller calls
 * onRefreshComplete to hide it and allow the next load.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brinetor.base.R;

public class RefreshListView extends ListView {
	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
	}

	/**
	 * Blocks repeat load-more calls until onRefreshComplete resets it.
	 */
	private boolean loading = false;
	private View footer;
	// footer的高度
	private int footerHeight;

	private void initFooter() {
		footer = View.inflate(getContext(), R.layout.refresh_listview_footer, null);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();//此高度就是包裹的高度/编写的纯代码高度
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so this holds when the footer row is visible at
				// the end.
				if ((OnScrollListener.SCROLL_STATE_FLING == scrollState || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
						&& getLastVisiblePosition() == getCount() - 1 && !loading) {
					loading = true;
					footer.setPadding(0, 0, 0, 0);
					// Selecting past the last row scrolls the expanded footer into view.
					setSelection(getCount());
					if (loadingMoreListener != null) {
						loadingMoreListener.onLoadingMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/**
	 * Hides the footer and lets the next stop at the end trigger another load.
	 */
	public void onRefreshComplete() {
		loading = false;
		footer.setPadding(0, -footerHeight, 0, 0);
	}

	private OnLoadingMoreListener loadingMoreListener;

	public void setOnRefreshingListener(OnLoadingMoreListener l) {
		loadingMoreListener = l;
	}

	public interface OnLoadingMoreListener {
		void onLoadingMore();
	}

}
