/*
 * Shows a paged list of live courses filtered by the exam subject, level and class type read from
 * ExamPrefs, with pull-to-refresh and load-more. loadData requests the first batch without a page
 * parameter, replaces dataList, builds a fresh ClassListAdapter over it and switches between the
 * list and the blank view. loadMore requests the page held in page, appends to the same dataList
 * and advances page only when rows came back. refresh, the refresh listener and loadMore all share
 * page, which is reset to 2 on every reload. loadMore needs the adapter that loadData creates.
 */
package com.brinetor.course.live.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.utils.ActivityUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment_second extends BaseFragment {
	private IRecyclerView recyclerView;

	private String url;
	private List<ClassItemData> dataList = new ArrayList<ClassItemData>();
	private String reservedQuery = "";
	private String reservedFilter = "";
	/**
	 * Starts at 2 because loadData's request carries no page parameter and supplies the first
	 * batch, so the first load-more asks for page=2.
	 */
	private int page = 2;
	private CustomBlankView blankView;
	private LoadMoreFooterView footerView;
	private ClassListAdapter adapter;
	private com.brinetor.course.live.prefs.ExamPrefs examSettings;
	private ActivityUtils activityUtils;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("RecommendFragment_second");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("RecommendFragment_second");
	}

	/**
	 * Resetting page before reloading makes the next load-more continue right after the fresh
	 * first batch.
	 */
	public void refresh() {
		page = 2;
		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.course_fragment_recommend_fragment_second;
	}

	@Override
	protected void initView(View view) {
		recyclerView = (IRecyclerView) view.findViewById(R.id.lv_recommend);
		blankView = (CustomBlankView) view.findViewById(R.id.iv_empty_free);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager taskLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(taskLayoutManager);
		footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		examSettings = new com.brinetor.course.live.prefs.ExamPrefs(getActivity());
		activityUtils = new ActivityUtils(getActivity());
	}

	@Override
	protected void initData() {
		loadData();
	}

	@Override
	protected void addListener() {
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				recyclerView.post(new Runnable() {

					@Override
					public void run() {
						try {
							// Hides the footer first so a THE_END or ERROR status from earlier
							// loads does not stay on screen after the reload.
							footerView.setStatus(LoadMoreFooterView.Status.GONE);
							loadData();
							// page goes back to 2 because loadData replaces the whole list with a
							// new first batch.
							page = 2;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
			}
		});

		recyclerView.setOnLoadMoreListener(new com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// A request starts only when the footer allows it, and the footer is switched to
				// LOADING before the request is made.
				if (footerView.canLoadMore()) {
					footerView.setStatus(LoadMoreFooterView.Status.LOADING);
					loadMore();
				}
			}
		});
	}

	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		// Kept final so the callback can rebuild the URL for the following page from the same
		// filters.
		final int subject = examSettings.getExamSubject();
		final int level = examSettings.getExamLevel();
		final int classtype = examSettings.getClassType();
		// Example: page 2, classtype 3, subject 1, level 2 gives
		// "?page=2&examtype=1&classtype=3&examsubject=1&examlevel=2"; examtype is always 1.
		url = ApiEndpoints.liveCourseListUrl + "?page=" + page + "&examtype=1&classtype=" + classtype + "&examsubject=" + subject + "&examlevel=" + level;
		new com.brinetor.base.http.HttpRequest(url).execute(getActivity(), Recommend_Bean.class, (String[][]) null, new RequestCallback() {

			@Override
			public void callback(Object o) {
				handleResult((Recommend_Bean) o);
			}

			public void handleResult(Recommend_Bean obj) {
				// Example: page 2 returns 10 rows, so they are appended, the footer is hidden and
				// page becomes 3; an empty reply leaves page at 2.
				if (obj.code == 200 && obj.getData().size() != 0) {
					dataList.addAll(obj.getData());
					adapter.notifyDataSetChanged();
					footerView.setStatus(LoadMoreFooterView.Status.GONE);
					page++;
					url = ApiEndpoints.liveCourseListUrl + "?page=" + page + "&examtype=1&classtype=" + classtype + "&examsubject=" + subject + "&examlevel=" + level;
				}
				// An empty data list, or any code other than 200, shows THE_END.
				if (obj.code != 200 || obj.getData().size() == 0) {
					footerView.setStatus(LoadMoreFooterView.Status.THE_END);
				}
			}

			@Override
			public void onError(Exception ex) {
				// On a failed request page is unchanged, so the next load-more asks for the same
				// page again.
				footerView.setStatus(LoadMoreFooterView.Status.ERROR);
			}
		});
	}

	protected void loadData() {

		int subject = examSettings.getExamSubject();
		int level = examSettings.getExamLevel();
		int classtype = examSettings.getClassType();
		// The same filters as loadMore but with no page parameter, which is the first batch.
		String listUrl = ApiEndpoints.liveCourseListUrl + "?examtype=1&classtype=" + classtype + "&examsubject=" + subject + "&examlevel=" + level;
		new com.brinetor.base.http.HttpRequest(listUrl).execute(AppCtx.getContext(), Recommend_Bean.class, (String[][]) null, new RequestCallback() {

			@Override
			public void callback(Object o) {
				handleResult((Recommend_Bean) o);
			}

			public void handleResult(Recommend_Bean obj) {
				// The refresh spinner stops before the result is checked, so it also stops when
				// the reply is null.
				recyclerView.setRefreshing(false);
				if (obj != null) {
					// Clearing and refilling the same list keeps loadMore appending to the list
					// the new adapter shows.
					dataList.clear();
					dataList.addAll(obj.getData());
					adapter = new ClassListAdapter(dataList, getActivity(), "courselist");
					if (recyclerView != null) {
						recyclerView.setIAdapter(adapter);
					}

					if (blankView != null) {
						// With no rows the blank view replaces the list; otherwise the list shows
						// and the blank view is hidden but keeps its space (INVISIBLE).
						if (obj.data.size() == 0) {
							blankView.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
							recyclerView.setRefreshing(false);
						} else {
							recyclerView.setVisibility(View.VISIBLE);
							blankView.setVisibility(View.INVISIBLE);
						}
					}
				}
				footerView.setStatus(LoadMoreFooterView.Status.GONE);
			}

			@Override
			public void onError(Exception ex) {
				// On error dataList is left unchanged, so the previous rows stay visible; only the
				// spinner and the footer are reset.
				ex.printStackTrace();
				recyclerView.setRefreshing(false);
				footerView.setStatus(LoadMoreFooterView.Status.GONE);
			}
		});
	}
}
