/*
 * Shows a paged, pull-to-refresh list of recommended columns fetched from the columns endpoint.
 * initData loads the page held in pageIndex, replaces the list contents and installs a new
 * adapter. loadNextPage appends the next page to the same list and notifies that adapter, so it
 * relies on an earlier successful initData. Both advance pageIndex only after a successful
 * response, and pull-to-refresh and the purchase broadcast both reset it to 1 before calling
 * initData. The receiver is registered in onCreate and unregistered in onDestroy under the same
 * action string.
 */
package com.brinetor.column.ui.acitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ColumnListRecyclerViewAdapter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ColumnListActivity extends ColumnBaseActivity implements
		View.OnClickListener {

	private ImageView backButton;

	private TextView titleText;

	private IRecyclerView recyclerView;

	private ColumnListRecyclerViewAdapter adapter;

	private LoadMoreFooterView loadMoreFooter;

	/**
	 * Page number sent with the next request; starting at 1, the first load asks for page 1 and
	 * leaves 2 for the first load-more.
	 */
	private int pageIndex = 1;

	/**
	 * Backing list shared with the adapter; loads change it in place so notifyDataSetChanged picks
	 * up the new items.
	 */
	private List<RecommendColumn.DataItem> columns = new ArrayList<RecommendColumn.DataItem>();

	private BuySuccessReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_activity_column_list);
		receiver = new BuySuccessReceiver();
		// Registered before the first load, so a purchase broadcast received while this screen
		// exists reloads the list from page 1.
		receiver.register("BUYCOLUMNSUCCESS");
		initView();
		initData();
		addListener();
	}

	public void loadNextPage() {
		HttpRequest request = new HttpRequest(KnowledgeEndpoints.columnsUrl);
		// Builds a String[1][2]: a single key/value pair holding the page parameter.
		String[][] params = (String[][]) Array.newInstance(String.class, 1, 2);
		params[0][0] = "page";
		params[0][1] = "" + pageIndex;
		request.put(
				this,
				RecommendColumn.class,
				params,
				new ResultCallback<RecommendColumn>() {
					@Override
					public void callback(RecommendColumn recommend) {
						// An empty page marks the end of the list, and pageIndex is not advanced.
						if (recommend.getData().size() != 0) {
							loadMoreFooter
									.setStatus(LoadMoreFooterView.Status.GONE);
							columns.addAll(recommend.getData());
							adapter.notifyDataSetChanged();
							pageIndex++;
						} else {
							loadMoreFooter
									.setStatus(LoadMoreFooterView.Status.THE_END);
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						// The ERROR status matters because onLoadMore only fetches when the
						// footer's canRetry() returns true.
						loadMoreFooter
								.setStatus(LoadMoreFooterView.Status.ERROR);
					}
				});
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		HttpRequest request = new HttpRequest(KnowledgeEndpoints.columnsUrl);
		String[][] params = (String[][]) Array.newInstance(String.class, 1, 2);
		params[0][0] = "page";
		params[0][1] = "" + pageIndex;
		request.put(
				this,
				RecommendColumn.class,
				params,
				new ResultCallback<RecommendColumn>() {
					@Override
					public void callback(RecommendColumn recommend) {
						// Stops the refresh indicator on every reply, whatever its code.
						recyclerView.setRefreshing(false);
						if (recommend.getCode() == 200) {
							// Clears and refills rather than appending, because this path serves
							// page 1 after a refresh or purchase.
							columns.clear();
							columns.addAll(recommend.getData());
							// A new adapter is built on each successful load; loadNextPage later
							// notifies whichever instance is current.
							adapter = new ColumnListRecyclerViewAdapter(
									ColumnListActivity.this,
									columns, 0);
							recyclerView.setIAdapter(adapter);
							pageIndex++;
						} else {
							if (recommend.getCode() != 200) {
								ToastUtils.showToastMessage(
										ColumnListActivity.this,
										recommend.getMsg());
							}
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						recyclerView.setRefreshing(false);
					}
				});
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleText.setText("专栏订阅");

		recyclerView = (IRecyclerView) findViewById(R.id.list_column_list);
		loadMoreFooter = (LoadMoreFooterView) recyclerView
				.getLoadMoreFooterView();
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				ColumnListActivity.this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets the footer and pageIndex on the UI thread before reloading, so the
				// refresh restarts from page 1.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							loadMoreFooter
									.setStatus(LoadMoreFooterView.Status.GONE);
							pageIndex = 1;
							initData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Only fetches when the footer's canRetry() is true; the footer is set to LOADING
				// first, and the callbacks later set it to GONE, THE_END or ERROR.
				if (loadMoreFooter.canRetry()) {
					loadMoreFooter
							.setStatus(LoadMoreFooterView.Status.LOADING);
					loadNextPage();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_actionbar_main_back) {
			this.finish();
		}
	}

	private class BuySuccessReceiver extends BroadcastReceiver {

		public void register(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// Not exported, so other apps cannot deliver this action to it.
			ContextCompat.registerReceiver(ColumnListActivity.this, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}

		public void unregister(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			ColumnListActivity.this.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新界面
			pageIndex = 1;
			// Resetting pageIndex first makes initData request page 1 and replace the whole list.
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive this activity.
		receiver.unregister("BUYCOLUMNSUCCESS");
	}
}
