/*
 * Lists the user's available coupons in a pull-to-refresh list and reports used and unused counts
 * to the host activity. The host must implement StatsListener, checked in onAttach and cleared in
 * onDetach. initData fetches from "until" "0", rebuilds the adapter, toggles the blank view and
 * passes the stats on, and loadMoreData appends the page after the last item's id. Tapping the
 * explanation text opens YouhuiquanShuomingActivity.
 */
package com.brinetor.course.youhuiquan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.R;
import com.brinetor.course.youhuiquan.YouhuiquanShuomingActivity;
import com.brinetor.course.youhuiquan.adapter.Adapter_List_keyong;
import com.brinetor.course.youhuiquan.api.DiscountApi;
import com.brinetor.course.youhuiquan.model.MyDiscountResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 可用的优惠券
 *
 */
public class KeyongFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private List<MyDiscountResponse.DataItem> list;
	private Adapter_List_keyong adapter;
	private TextView shuomingView;
	private CustomBlankView emptyView;
	/**
	 * Set in onAttach and cleared in onDetach, so a response arriving after detach skips the stats
	 * update.
	 */
	private StatsListener listener;

	/**
	 * Message 0 stops the refresh animation, redraws the current adapter if there is one and
	 * scrolls back to the first row.
	 */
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

	private void loadMoreData(String id) {
		DiscountApi.getMyDiscounts(getActivity(), id, new ResultCallback<MyDiscountResponse>() {
			@Override
			public void callback(MyDiscountResponse response) {
				if (response.getCode() == 200) {
					// Here pages come wrapped in Data.getList, whereas the used-coupon response
					// carries the list directly as its data.
					list.addAll(response.getData().getList());
					adapter.notifyDataSetChanged();
					if (response.getData().getList().size() == 0) {
						listView.onLoadingMoreComplete();
						Toast.makeText(getActivity(), "亲，没有更多数据了~", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "加载更多成功", Toast.LENGTH_SHORT).show();
						listView.onLoadingMoreComplete();
					}
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	public static KeyongFragment newInstance() {
		KeyongFragment fragment = new KeyongFragment();
		return fragment;
	}

	@Override
	protected void initData() {
		// The first page starts from "0", while the used-coupon fragment starts from an empty
		// string.
		DiscountApi.getMyDiscounts(getActivity(), "0", new ResultCallback<MyDiscountResponse>() {
			@Override
			public void callback(MyDiscountResponse response) {
				// Sent before the code check, so the refresh indicator also stops for non-200
				// responses.
				handler.sendEmptyMessage(0);
				if (response.getCode() == 200) {
					MyDiscountResponse.Data data = response.getData();
					list = data.getList();
					adapter = new Adapter_List_keyong(getActivity(), list);
					listView.setAdapter(adapter);
					if (list.size() == 0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}

					if (listener != null) {
						// The used count is turned into a String with String.valueOf, while
						// notused is passed as returned.
						listener.updateStats(String.valueOf(data.getStats().getUsed()), data.getStats().getNotused());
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
		listView = (PullToRefreshListView) contentView.findViewById(R.id.list_fragment_keyong);
		shuomingView = (TextView) contentView.findViewById(R.id.txt_fragment_keyong_shuoming);
		emptyView = (CustomBlankView) contentView.findViewById(R.id.img_keyong_list_empty);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement StatsListener fails here at attach time with a
			// ClassCastException naming the activity.
			listener = (StatsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KeyongFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KeyongFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	protected void addListener() {

		shuomingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), YouhuiquanShuomingActivity.class);
				startActivity(intent);
			}
		});

		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reruns initData on a new thread, and any exception thrown while starting
				// the request is printed and dropped.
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
				// The last loaded coupon's id is the cursor for the next page, as in the
				// used-coupon list.
				loadMoreData(list.get(list.size() - 1).getId());
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.course_fragment_keyong;
	}

	/**
	 * Receives the two counts as strings after each successful first-page load; both come from the
	 * stats block of that response.
	 */
	public interface StatsListener {
		void updateStats(String used, String notUsed);
	}

}
