/*
 * Shows the server's class list for homework in a pull-to-refresh list, with an empty-state layout
 * swapped in when the list is empty. A load runs from initData, again on each onResume, and on
 * every pull-down, and each goes through loadClassList. A response first posts message 0 to the
 * handler, which ends the refresh indicator, notifies the adapter and scrolls to the top. A 200
 * response then replaces classList and installs a fresh adapter. The empty-state button opens
 * another screen by class name, and load-more has no paging and completes at once.
 */
package com.brinetor.question.homework.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.homework.adapter.Adapter_List_Homework_Class;
import com.brinetor.question.homework.api.HomeworkApi;
import com.brinetor.question.homework.model.ClassListResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeworkFragment extends BaseFragment {

	private TextView emptyButton;

	private PullToRefreshListView listView;

	/**
	 * Replaced wholesale on each successful load; never appended to.
	 */
	private List<ClassListResponse.DataItem> classList;

	private Adapter_List_Homework_Class adapter;

	/**
	 * Message 0 is the only case handled. The null check covers a first response with a non-200
	 * code, where no adapter has been created yet.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				listView.setSelection(0);
				break;
			}
		}
	};

	private LinearLayout emptyLayout;

	public static HomeworkFragment newInstance() {
		return new HomeworkFragment();
	}

	/**
	 * Runs from the main thread in initData and from worker threads in onResume and
	 * pull-to-refresh. All view updates for the result happen in the callback.
	 */
	protected void loadClassList() {
		HomeworkApi.fetchClassList(getActivity(), new ResultCallback<ClassListResponse>() {
			@Override
			public void callback(ClassListResponse t) {
				// Posted before the code check, so the refresh indicator stops for any response,
				// including a non-200 one that returns without touching the list.
				handler.sendEmptyMessage(0);
				if (t.getCode() != 200)
					return;
				classList = t.getData();
				// A new adapter is built on each load rather than refreshing the old one, so the
				// list always shows exactly the latest data.
				adapter = new Adapter_List_Homework_Class(getActivity(), classList);
				listView.setAdapter(adapter);

				// An empty result hides the list and shows the empty layout with its button; any
				// non-empty result reverses that.
				if (classList.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// On failure only the refresh indicator stops; the previously shown list and
				// adapter are kept.
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void initData() {
		loadClassList();
	}

	@Override
	protected void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.list_fragment_homework);
		emptyLayout = (LinearLayout) view.findViewById(R.id.linear_empty_container);
		emptyButton = (TextView) view.findViewById(R.id.txt_empty_btn);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics library can time this page.
		MobclickAgent.onPageEnd("HomeworkFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkFragment");
		MobclickAgent.onResume(getActivity());
		// Reloads each time the fragment comes back to the foreground, so returning to it
		// refreshes the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadClassList();
			}
		}).start();
	}

	@Override
	protected void addListener() {
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							loadClassList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		// There is no paging, so a load-more request is marked complete straight away.
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				listView.onLoadingMoreComplete();
			}
		});
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The target activity is started by its class name string and receives "from" set
				// to "2" in its extras.
				bundle.putString("from", "2");
				ActivityLauncher.startActivityByNameWithExtras(getActivity(), "com.brinetor.course.youhuiquan.UseYouhuiquanActivity", bundle);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.question_fragment_homework;
	}

}
