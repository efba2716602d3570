/*
 * Shows recommended questions in a pull-to-refresh list that pages forward on load-more.
 * loadCurrentPage replaces the questions list and builds a new adapter over it, and loadNextPage
 * increments page and appends. Pull-to-refresh resets page to 1 on a new thread. A Handler message
 * ends the refresh and scrolls to the top. Unlike the user's own list, resuming only reports to
 * MobclickAgent and does not reload.
 */
package com.brinetor.question.wrong.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.wrong.adapter.Adapter_List_Wrong_Recommend;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.WrongRecommend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Wrong_Recommend extends BaseFragment  {	
	private PullToRefreshListView listView;
	private CustomBlankView blankView;

	/**
	 * Page sent to WrongApi; loadNextPage raises it before the request and lowers it again on
	 * error so the same page is retried.
	 */
	private int page = 1;
	private Adapter_List_Wrong_Recommend adapter;
	private DBQuestionUtils dbUtils;
	
	private List<Question> questions = new ArrayList<>();
	
	/**
	 * Message 0, sent only from loadCurrentPage, ends the refresh, redraws and scrolls to row 0 on
	 * the looper of the thread that built the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}
		}
		
	};
	
	
	
	private void loadNextPage() {
		page ++;
		WrongApi.getWrongRecommend(getActivity(), String.valueOf(page), new ResultCallback<WrongRecommend>() {
			@Override
			public void callback(final WrongRecommend data) {
				if (getActivity() == null) return;
				// Rows are appended only on code 200; an empty data list ends the load-more state
				// with a no-more-data toast.
				if(data.getCode()==200 && data.getData().size()>0){
					questions.addAll(data.getData());
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "加载更多成功", Toast.LENGTH_SHORT).show();
					listView.onLoadingMoreComplete();
					
				}
				if(data.getData().size()==0){
					listView.onLoadingMoreComplete();
					Toast.makeText(getActivity(), "亲，没有更多数据了~", Toast.LENGTH_SHORT).show();
						
					
				}
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				if (getActivity() == null) return;
				page --;
				listView.onLoadingMoreComplete();
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void loadCurrentPage() {
		WrongApi.getWrongRecommend(getActivity(), String.valueOf(page), new ResultCallback<WrongRecommend>() {
			@Override
			public void callback(WrongRecommend data) {
				// Queued before the adapter below is replaced, so the handler works on the adapter
				// set here.
				handler.sendEmptyMessage(0);
				questions.clear();
				questions.addAll(data.getData());
				adapter = new Adapter_List_Wrong_Recommend(getActivity(),questions);
				listView.setAdapter(adapter);
				// An empty result swaps the list for the blank view.
				if(questions.size()==0){
					listView.setVisibility(View.GONE);
					blankView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					blankView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// The error path posts its view work to the handler so it runs on that looper, and
				// skips it when the fragment is detached.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) return;
						listView.onRefreshComplete();
						Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
	@Override
	protected void initData() {
        dbUtils = new DBQuestionUtils(getActivity());
		loadCurrentPage();
		
	}
	
	@Override
	protected void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.list_fragment_wrong_recommend);
		blankView = (CustomBlankView) view.findViewById(R.id.empty_list_wrong_recommend);
		
	}
		
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_Wrong_Recommend");
		MobclickAgent.onPause(getActivity());
	};
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_Wrong_Recommend");
		MobclickAgent.onResume(getActivity());
	};
	
	@Override
	protected void addListener() {
		listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore() {
				loadNextPage();
			}
		});
		listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Only resets page and starts the request; results arrive in loadCurrentPage's
				// callback.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							page = 1;
							loadCurrentPage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.question_fragment_fragment__wrong__recommend;
	}
	
}
