/*
 * Runs a search screen over the user's favourite classes. The text box or one of three tabs picks
 * a query. loadFirstPage fetches page 1 from the favourite-class endpoint and replaces the list,
 * and each load-more event from the RefreshListView calls loadNextPage to append the next page.
 * The state shared by all of these is filterType, page, searchKeyword and items. The static nested
 * listeners and callbacks hold the activity and read or write those fields directly, so bindViews
 * must run before bindListeners.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.MyFavoriteClassAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.MyFavoriteClassListResponse;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchMyFavoriteClassActivity extends Activity implements View.OnClickListener {

	EditText searchEdit;
	private TextView backButton;
	ImageView clearButton;

	LinearLayout searchBar;
	private TextView finishedTab, ongoingTab, priceTab;
	RefreshListView listView;

	/**
	 * Null until the first page's response builds it; clearResults checks for null before
	 * notifying.
	 */
	MyFavoriteClassAdapter adapter;

	/**
	 * Number of the last page asked for: a tab click sets 0, loadFirstPage sets 1, and each
	 * loadNextPage adds one, so the requests go out as page 1, 2, 3 and so on.
	 */
	private int page = 0;

	/**
	 * Chooses the query that both load methods build: 0 searches by class name, 1 and 2 send a
	 * status from the finished and ongoing tabs, and 3 sends a price. loadNextPage reuses it, so
	 * later pages keep the same query.
	 */
	private int filterType = 0;

	/**
	 * Written by SearchTextWatcher on every edit and sent as classname only when filterType is 0.
	 */
	String searchKeyword;

	/**
	 * The list the adapter shows. The first-page callback refills it and the next-page callback
	 * appends to it, so the adapter always works on this same object.
	 */
	List<MyFavoriteClassListResponse.DataItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// resolves the themed attributes, statusbarBackGround included.
		SkinSettings helper = new SkinSettings(this);
		setTheme(helper.getThemeId());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detect_search);

		// From KitKat on, the status bar is made translucent and a view of status-bar height is
		// added to the decor view, coloured from the theme's statusbarBackGround attribute or
		// black if it is unset. The title bar is padded by the same height so its content is not
		// drawn under the bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			TextView statusBarView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
			TypedArray ta = obtainStyledAttributes(new int[]{R.attr.statusbarBackGround});
			statusBarView.setBackgroundColor(ta.getColor(0, 0xff000000));
			// A TypedArray must be recycled once its value has been read.
			ta.recycle();
			statusBarView.setLayoutParams(params);
			((ViewGroup) window.getDecorView()).addView(statusBarView);
			((LinearLayout)findViewById(R.id.titleBar)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}

		// Views are looked up first because bindListeners attaches listeners to them.
		bindViews();
		initList();
		bindListeners();
	}

	public void bindViews() {
		searchEdit = (EditText) findViewById(R.id.detect_edit_text);

		backButton = (TextView) findViewById(R.id.layout_back);
		clearButton = (ImageView) findViewById(R.id.searchbar_clear);

		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		finishedTab = (TextView) findViewById(R.id.detect_finished);
		ongoingTab = (TextView) findViewById(R.id.detect_ongoing);
		priceTab = (TextView) findViewById(R.id.detect_price);
		listView = (RefreshListView) findViewById(R.id.detect_search_result_list);
	}

	public void initList() {
		items = new ArrayList<MyFavoriteClassListResponse.DataItem>();
	}

	public void bindListeners() {
		backButton.setOnClickListener(this);

		finishedTab.setOnClickListener(this);
		ongoingTab.setOnClickListener(this);
		priceTab.setOnClickListener(this);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		listView.setOnRefreshingListener(new SearchRefreshingListener(this));

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		searchEdit.setOnKeyListener(new SearchKeyListener(this));
	}

	/**
	 * Every click, back and unknown ids included, first empties the list and resets page. Each tab
	 * then sets its filterType and reloads from page 1, while back only closes the screen.
	 */
	@Override
	public void onClick(View v) {
		clearResults();
		page = 0;
		switch (v.getId()) {
			case R.id.layout_back:
				filterType = 0;
				finish();
				break;
			case R.id.detect_finished:
				filterType = 1;
				loadFirstPage();
				break;
			case R.id.detect_ongoing:
				filterType = 2;
				loadFirstPage();
				break;
			case R.id.detect_price:
				filterType = 3;
				loadFirstPage();
				break;

			default:
				break;
		}
	}

	/**
	 * Builds five name/value rows. Only the row matching filterType is filled, and row 4 always
	 * carries the page; the other rows stay null. Example: filterType 1 gives {"status","2"} in
	 * row 1 and {"page","1"} in row 4. The loading dialog opened here is closed by
	 * SearchFirstPageCallback on success or error.
	 */
	final void loadFirstPage() {
		page = 1;
		String[][] params = new String[5][2];
		switch (filterType) {
			case 0:
				params[0][0] = "classname";
				params[0][1] = searchKeyword;
				break;
			case 1:
				params[1][0] = "status";
				params[1][1] = "2";
				break;
			case 2:
				params[2][0] = "status";
				params[2][1] = "1";
				break;
			case 3:
				params[3][0] = "price";
				params[3][1] = "0";
				break;
			default:
				break;
		}
		params[4][0] = "page";
		params[4][1] = page + "";
		DialogUtil.showLoadingDialog(SearchMyFavoriteClassActivity.this, "努力查询中");
		HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassUrl);
		request.query(this, MyFavoriteClassListResponse.class, params, new SearchFirstPageCallback(this));
	}

	/**
	 * Uses the same rows as loadFirstPage, but page is raised first, for example from 1 to 2. No
	 * dialog is shown; SearchNextPageCallback ends the list's loading state instead.
	 */
	final void loadNextPage() {
		page++;
		String[][] params = new String[5][2];
		switch (filterType) {
			case 0:
				params[0][0] = "classname";
				params[0][1] = searchKeyword;
				break;
			case 1:
				params[1][0] = "status";
				params[1][1] = "2";
				break;
			case 2:
				params[2][0] = "status";
				params[2][1] = "1";
				break;
			case 3:
				params[3][0] = "price";
				params[3][1] = "0";
				break;
			default:
				break;
		}
		params[4][0] = "page";
		params[4][1] = page + "";
		HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassUrl);
		request.query(this, MyFavoriteClassListResponse.class, params, new SearchNextPageCallback(this));
	}

	/**
	 * Empties items in place, so an existing adapter on the same list redraws as empty. Before the
	 * first response there is no adapter to notify.
	 */
	final void clearResults() {
		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause, so the two calls stay paired across
		// resumes.
		MobclickAgent.onPageStart("SearchMyFavoriteClassActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchMyFavoriteClassActivity");
	}

	/**
	 * Forwards the list's load-more event to loadNextPage.
	 */
	static class SearchRefreshingListener implements RefreshListView.OnLoadingMoreListener {
		final SearchMyFavoriteClassActivity activity;

		SearchRefreshingListener(SearchMyFavoriteClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoadingMore() {
			activity.loadNextPage();
		}
	}

	/** Keeps the typed words as the search keyword; the clear button shows while there are any. */
	static class SearchTextWatcher implements TextWatcher {
		final SearchMyFavoriteClassActivity activity;

		SearchTextWatcher(SearchMyFavoriteClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the keyword is stored here; nothing is fetched until enter is pressed.
			activity.searchKeyword = s.toString();
			activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** The enter key searches the classes by the typed name. */
	static class SearchKeyListener implements View.OnKeyListener {
		final SearchMyFavoriteClassActivity activity;

		SearchKeyListener(SearchMyFavoriteClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting only on ACTION_UP makes one enter press start a single search instead of one
			// on key-down and another on key-up. filterType is forced to 0 so the typed name is
			// queried rather than a tab filter. Returning true consumes the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				activity.clearResults();
				activity.filterType = 0;
				activity.loadFirstPage();
				return true;
			}
			return false;
		}
	}

	/** The first page of results fills the list. */
	static class SearchFirstPageCallback implements ResultCallback<MyFavoriteClassListResponse> {
		final SearchMyFavoriteClassActivity activity;

		SearchFirstPageCallback(SearchMyFavoriteClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(MyFavoriteClassListResponse response) {
			// Closes the dialog opened by loadFirstPage.
			DialogUtil.dismissDialog();
			activity.items.clear();
			activity.items.addAll(response.data);
			// A new adapter is built over the shared list on each first page and set on the list
			// view, replacing any earlier one.
			activity.adapter = new MyFavoriteClassAdapter(activity, activity.items);
			activity.listView.setAdapter(activity.adapter);
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			DialogUtil.dismissDialog();
		}
	}

	static class SearchNextPageCallback implements ResultCallback<MyFavoriteClassListResponse> {
		final SearchMyFavoriteClassActivity activity;

		SearchNextPageCallback(SearchMyFavoriteClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(MyFavoriteClassListResponse response) {
			// Ends the list's loading state before the new rows are added.
			activity.listView.onRefreshComplete();
			// Appends to the shared list and notifies the adapter that the first-page callback
			// built.
			activity.items.addAll(response.data);
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			activity.listView.onRefreshComplete();
		}
	}
}
