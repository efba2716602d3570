/*
 * Lists the user's book orders in a pull-to-refresh list that can load more, and lets a row start
 * a change of delivery address. loadOrders asks OrderApi for the page held in page, replaces
 * orders, and builds a new adapter whose address callback leads to chooseAddress. The Handler's
 * message 0, sent from that callback, ends the refresh and scrolls back to the top. Load-more
 * raises page, appends rows, and lowers page again if the request fails. chooseAddress opens
 * Activity_ChooseAddress with request code 200 and remembers the order id, and onActivityResult
 * sends that id with the chosen address id to updateOrderUrl.
 */
package com.brinetor.course.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.MyInformationAdapter;
import com.brinetor.course.live.bean.OrderList;
import com.brinetor.course.live.utils.OrderApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 图书物流页面
public class My_information extends BaseActivity {
	private TextView titleView;// 标题
	private ImageView backButton;// 标题前边的图标
	private PullToRefreshListView listView;
	private MyInformationAdapter adapter;
	/**
	 * Created in initData before the first loadOrders call; cleared and refilled on each
	 * successful loadOrders, and appended to on load-more.
	 */
	private List<OrderList.Data> orders;
	/**
	 * Created without a Looper argument, so it is tied to the thread that builds the activity; the
	 * loadOrders callbacks go through it to update the list view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 0 is sent from the loadOrders callback. It ends the pull-to-refresh, redraws the
		// list once a load has built its adapter and scrolls back to the first row.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					listView.onRefreshComplete();
					// 刷新
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// 回到列表顶部
					listView.setSelection(0);
					break;
			}
		}
	};
	/**
	 * Page number of the last request: set to 1 on refresh and increased before each load-more
	 * request.
	 */
	private int page = 1;
	private CustomBlankView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_my_information);
		initView();
		initData();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_information");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_information");
	}

	/**
	 * Order whose address is being changed; set in chooseAddress and read when the picker's result
	 * comes back.
	 */
	private String orderId;

	/**
	 * 修改寄送地址
	 */
	private void chooseAddress(String orderId) {
		Intent addressIntent = new Intent(this, Activity_ChooseAddress.class);
		// Request code 200 is matched in onActivityResult. The result cannot arrive before this
		// method returns, so orderId is set in time.
		startActivityForResult(addressIntent, 200);
		this.orderId = orderId;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns when the picker gives no Intent; resultCode is not checked.
		if (data == null)
			return;
		switch (requestCode) {
			case 200:
				String addressId = data.getStringExtra("addressid");
				DialogUtil.showLoading(this, "努力修改中");
				HttpRequest request = new HttpRequest(ApiEndpoints.updateOrderUrl);
				// Sends the order remembered by chooseAddress together with the "addressid" extra
				// from the picker.
				String[][] params = new String[][]{{"orderid", orderId}, {"addressid", addressId}};
				request.put(this, simpleResponse_bean.class, params, new ResultCallback<simpleResponse_bean>() {
					@Override
					public void callback(simpleResponse_bean simpleResponse_bean) {
						DialogUtil.dismiss();
						if (simpleResponse_bean.code == 200) {
							ToastUtils.showToast(My_information.this, "修改成功");
						} else {
							ToastUtils.showToast(My_information.this, "修改失败");
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						DialogUtil.dismiss();
						ToastUtils.showToast(My_information.this, "修改失败");
					}
				});
				break;
		}
	}

	protected void loadOrders() {
		OrderApi.loadOrderList(this, "0", page, new ResultCallback<OrderList>() {
			@Override
			public void callback(OrderList orderList) {
				// Sent before the code check, so the refresh also ends on a non-200 reply; in that
				// case the adapter notified is the previous one, if any.
				handler.sendEmptyMessage(0);
				if (orderList.getCode() == 200) {
					orders.clear();
					orders.addAll(OrderApi.convertOrders(orderList.getData()));
					// A new adapter is built on each success, so the address listener is attached
					// again every time.
					adapter = new MyInformationAdapter(orders, My_information.this);
					adapter.setOnChangeAddressListener(new MyInformationAdapter.OnChangeAddressListener() {
						@Override
						public void onChangeAddress(String orderId) {
							chooseAddress(orderId);
						}
					});

					listView.setAdapter(adapter);
					// Visibility follows the size of the raw data from the server: with no orders,
					// the empty view replaces the list.
					if (orderList.getData().size() > 0) {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.INVISIBLE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}

				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// On failure only the refresh indicator is ended, through the handler; the orders
				// and the adapter stay as they were.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		});
	}

	@Override
	public void initView() {
		// 标题
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("图书物流");
		// 返回键
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.lv_information);
		emptyView = (CustomBlankView) findViewById(R.id.iv_information);
	}

	@Override
	public void initData() {
		orders = new ArrayList<OrderList.Data>();
		loadOrders();
	}

	@Override
	public void addListener() {
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// page is reset to 1 so that loadOrders asks for the first page again, and that
				// run then replaces all loaded rows.
				new Thread(new Runnable() {
					@Override
					public void run() {
						page = 1;
						loadOrders();
					}
				}).start();
			}
		});
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				// Without a first page there is nothing to append to, so page 1 is requested again.
				if (adapter == null) {
					listView.onLoadingMoreComplete();
					loadOrders();
					return;
				}
				// Pre-increment: with page at 1, this request asks for page 2, and page stays at 2
				// unless the request fails.
				OrderApi.loadOrderList(My_information.this, "0", ++page, new ResultCallback<OrderList>() {
					@Override
					public void callback(OrderList orderList) {
						if (orderList.getCode() == 200) {
							orders.addAll(OrderApi.convertOrders(orderList.getData()));
							adapter.notifyDataSetChanged();
							listView.onLoadingMoreComplete();
							// An empty page still returns 200; page stays advanced and the user is
							// told there is no more data.
							if (orderList.getData().size() > 0) {
								ToastUtils.showMessage(My_information.this, "加载更多成功");
							} else {
								ToastUtils.showMessage(My_information.this, "亲，没有更多数据了~");
							}
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						// Undoes the increment, so the next load-more asks for the same page
						// again.
						page--;
						listView.onLoadingMoreComplete();
					}
				});

			}
		});
	}

}
