/*
 * Lists used or expired coupons in a pull-to-refresh list. initData requests the first page with
 * an empty "until", replaces the list and adapter, and toggles between the list and the blank
 * view. loadMoreData requests again from the last item's id and appends the result. Handler
 * message 0 ends the refresh animation, refreshes the adapter if one exists and scrolls to the
 * top. Pulling down reruns initData and reaching the end calls loadMoreData.
 */
package com.brinetor.course.youhuiquan.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.R;
import com.brinetor.course.youhuiquan.adapter.UsedDiscountAdapter;
import com.brinetor.course.youhuiquan.api.DiscountApi;
import com.brinetor.course.youhuiquan.model.UsedDiscountResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 不可用的优惠券.
 *
 */
public class BukeyongFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private CustomBlankView emptyView;
	private UsedDiscountAdapter adapter;
	/**
	 * initData replaces this list and loadMoreData appends to it; the adapter holds the same
	 * reference, so notifyDataSetChanged is enough to show appended rows.
	 */
	private List<UsedDiscountResponse.Data> list;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				listView.onRefreshComplete();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listView.setSelection(0);
			}
		}
	};

	/**
	 * The id is the paging cursor; an empty page means nothing follows it and triggers the
	 * no-more-data toast, and both branches end the loading-more state. onError does nothing here.
	 */
	private void loadMoreData(String id) {
		DiscountApi.getUsedDiscounts(getActivity(), id, new ResultCallback<UsedDiscountResponse>() {
			@Override
			public void callback(UsedDiscountResponse response) {
				if (response.getCode() == 200) {
					list.addAll(response.getData());
					adapter.notifyDataSetChanged();
					if (response.getData().size() == 0) {
						listView.onLoadingMoreComplete();
						ToastUtils.showToastMessage(getActivity(), "亲，没有更多数据了~");
					} else {
						ToastUtils.showToastMessage(getActivity(), "加载更多成功");
						listView.onLoadingMoreComplete();
					}
				}
			}
			@Override
			public void onError(Exception ex) {
			}
		});
	}

	public static BukeyongFragment newInstance() {
		BukeyongFragment fragment = new BukeyongFragment();
		return fragment;
	}

	@Override
	protected void initData() {

		DiscountApi.getUsedDiscounts(getActivity(), "", new ResultCallback<UsedDiscountResponse>() {
			@Override
			public void callback(UsedDiscountResponse response) {
				// The message is sent before the response code is checked, so the refresh
				// indicator is stopped for non-200 responses too.
				handler.sendEmptyMessage(0);
				if (response.getCode() == 200) {
					list = response.getData();
					adapter = new UsedDiscountAdapter(getActivity(), list);
					listView.setAdapter(adapter);
					// An empty first page hides the list and shows the blank view; any data
					// reverses that.
					if (list.size() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(Exception ex) {
				listView.onRefreshComplete();
				ex.printStackTrace();
			}
		});

	}

	@Override
	protected void initView(View contentView) {
		listView = (PullToRefreshListView) contentView.findViewById(R.id.list_fragment_bukeyong);
		emptyView = (CustomBlankView) contentView.findViewById(R.id.img_keyong_list_empty);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BukeyongFragment");
		// Besides ending the page, this also reports the activity pause to MobclickAgent, matched
		// by onResume below.
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BukeyongFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	protected void addListener() {
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reruns initData on a new thread; any exception thrown while starting the
				// request is printed and dropped.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							initData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				// The last loaded coupon's id is the cursor, so if the last row has id 57 the
				// request sends until=57.
				loadMoreData(list.get(list.size() - 1).getId());
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.course_fragment_bukeyong;
	}

}
