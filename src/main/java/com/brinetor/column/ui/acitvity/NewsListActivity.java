/*
 * Shows a paged vertical list of articles fetched from the articles endpoint. onCreate looks up
 * the views, loads the first page through initData and then wires the back button. The page
 * counter and the articles list are shared by the first load, pull-to-refresh and load-more.
 * initData replaces the list contents and installs a fresh adapter, while loadMore appends to the
 * same list and drives the footer status.
 */
package com.brinetor.column.ui.acitvity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.RecommendArticle;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.column.R;
import com.brinetor.column.adapter.NewsListRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育周边列表
 */
public class NewsListActivity extends ColumnBaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private ImageView backButton;

	private NewsListRecyclerViewAdapter adapter;

	/**
	 * Next page to request. It starts at 1 and becomes 2 after the first successful load. Each
	 * non-empty loadMore then advances it by one, so pages 2, 3 and onward are fetched in order,
	 * and a refresh sets it back to 1.
	 */
	private int page = 1;
	/**
	 * The adapter is given this same list object, so addAll followed by notifyDataSetChanged is
	 * enough to show new rows. initData calls clear and addAll on this object rather than
	 * replacing it.
	 */
	private List<RecommendArticle.DataItem> articles = new ArrayList<RecommendArticle.DataItem>();

	private IRecyclerView recyclerView;

	private LoadMoreFooterView loadMoreFooter;

	//加载更多（分页加载）
	public void loadMore() {
		// Sends the current page number as a string form field, so the page asked for is whatever
		// the last successful load left behind.
		new HttpRequest(KnowledgeEndpoints.articlesUrl).post(this,
				RecommendArticle.class,
				new String[][] { { "page", page + "" } },
				new ResultCallback<RecommendArticle>() {

					@Override
					public void callback(RecommendArticle result) {
						// An empty page is treated as the end of the data: the footer shows
						// THE_END and page stays where it is. Unlike initData, the response code
						// is not checked here.
						if (result.getData().size() != 0) {
							loadMoreFooter
									.setStatus(LoadMoreFooterView.Status.GONE);
							articles.addAll(result.getData());
							adapter.notifyDataSetChanged();
							// The counter moves only after rows arrive, so an empty or failed
							// request asks for the same page next time.
							page += 1;
						} else {
							loadMoreFooter
									.setStatus(LoadMoreFooterView.Status.THE_END);
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						// The ERROR status leaves the footer in a state that the load-more
						// listener checks with canRetry before trying again.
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
		new HttpRequest(KnowledgeEndpoints.articlesUrl).post(this,
				RecommendArticle.class,
				new String[][] { { "page", page + "" } },
				new ResultCallback<RecommendArticle>() {

					@Override
					public void callback(RecommendArticle result) {
						// Stops the refresh indicator on success and on a non-200 code; the error
						// path below stops it too.
						recyclerView.setRefreshing(false);
						int code = result.getCode();
						if (code == 200) {
							articles.clear();
							articles.addAll(result.getData());
							// A new adapter is built on every successful load, and loadMore
							// expects this to have happened before it calls notifyDataSetChanged.
							adapter = new NewsListRecyclerViewAdapter(
									NewsListActivity.this, articles);
							recyclerView.setIAdapter(adapter);
							page += 1;
						} else {
							// Any code other than 200 leaves the list and the page counter
							// untouched and shows the server's message.
							ToastUtils.showToastMessage(NewsListActivity.this,
									result.getMsg());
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
		titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
		backButton = (ImageView) this
				.findViewById(R.id.img_actionbar_main_back);
		titleView.setText("教育周边");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsListActivity.this.finish();
			}
		});

		recyclerView = (IRecyclerView) findViewById(R.id.list_news_list);

		recyclerView.setHasFixedSize(true);

		LinearLayoutManager ms = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(ms);

		loadMoreFooter = (LoadMoreFooterView) recyclerView
				.getLoadMoreFooterView();

		// A refresh resets page to 1 and reruns initData, which clears the list and refills it
		// from the first page.
		recyclerView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							page = 1;
							initData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// A request is sent, and the footer switched to LOADING, only when the footer
				// reports canRetry.
				if (loadMoreFooter.canRetry()) {
					loadMoreFooter
							.setStatus(LoadMoreFooterView.Status.LOADING);
					loadMore();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// addListener runs after initView in onCreate, so this handler replaces the anonymous one
		// set there on the back button; both just finish.
		if (v.getId() == R.id.img_actionbar_main_back) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.column_activity_news_list);
		// The order matters: initData and addListener use the views that initView looks up.
		initView();
		initData();
		addListener();
	}
}
