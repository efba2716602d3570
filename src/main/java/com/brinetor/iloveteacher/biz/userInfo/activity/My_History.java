/*
 * Shows the user's exam and exercise history in a pull-to-load list. getPageData fetches page 1
 * and waits 1.5 s, then returns listBean; FirstPageCallback is given this activity. Each later
 * pull asks for the page in the counter and then advances it. The adapter's row listeners read
 * entries from historylist by position, and a row tap goes through onHistoryClick. That method
 * opens ExamActivity for a positive paper id and DoExerciseActivity otherwise.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.biz.exam.ExamActivity;
import com.brinetor.iloveteacher.biz.exercise.DoExerciseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.My_history_Bean;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.widgets.RefreshListView;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class My_History extends TextBaseActivity{

	private ImageView backButton;
	private TextView titleText;
	RefreshListView historyList;
	MyHistoryAdapter listAdapter;
	My_history_Bean listBean;
	private String url;
	ImageView iv_loading;

	/**
	 * Incremented after each pull-to-load request.
	 */
	int page =1;//加载第几页数据
	List<My_history_Bean.Data.History> historylist = new ArrayList<My_history_Bean.Data.History>();

	TextView tv_clear;
    ArrayList<Integer> positiones = new ArrayList<Integer>();
    ArrayList<SwipeLayout> layoutlist = new ArrayList<SwipeLayout>();

	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("My_History");
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("My_History");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			applyStatusBarPadding();
		}
		initViews();

	}

	@Override
	protected View createHeaderView() {
		View headerView = View.inflate(this, R.layout.onder_listview, null);
		return headerView;
	}

	final void loadHistoryPage(){
		// Requests the current page without changing the counter; HistoryPageCallback handles the
		// reply.
		url = ApiUrls.myHistory +"?page="+page;
		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.request(this, My_history_Bean.class, null, new HistoryPageCallback(this));
	}
	@Override
	protected Object getPageData() {
		return fetchFirstPage();
	}



	private Object fetchFirstPage(){
		// The page is fixed at 1 whatever the counter holds.
		String url = ApiUrls.myHistory +"?page=1";

		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.request(this, My_history_Bean.class, null, new FirstPageCallback(this));
		// Blocks the calling thread 1500 ms before listBean is read.
		SystemClock.sleep(1500);
		return listBean;
	}

    // Items with a positive paper id are exams, the rest are exercises
    final void onHistoryClick(My_history_Bean.Data.History history){

		String paperid = history.getPaperid();
		// Examples: "12" goes to openExam, while "0", "", "null" or null go to openExercise. The
		// null and empty checks come first, so valueOf never sees those values.
		if(paperid!=null&&!paperid.equals("")&&!paperid.equals("null")&&Integer.valueOf(paperid)>0)
            openExam(history);
		else
			openExercise(history);
	}

	private void openExercise(My_history_Bean.Data.History history) {
		String id = history.getId();
		// Without an id nothing opens and the tap is ignored.
		if (id == null || id.equals("") || id.equals("null")) {
			return;
		}
		Intent intent = new Intent(My_History.this, DoExerciseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("", id);
		bundle.putString("name", history.getName());
		bundle.putString("", history.getEdu_flag());
		bundle.putString("", history.getEdu_id());
		bundle.putString("chapter_flag", history.getChapter_flag());
		bundle.putString("type", history.getType());

		intent.putExtras(bundle);
		startActivity(intent);
		// The new screen slides in from the right while this one slides out to the left.
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	private void openExam(My_history_Bean.Data.History history){
		String paperid = history.getPaperid();
		// With no paper id nothing opens.
		if (paperid == null || paperid.equals("") || paperid.equals("null")) {
			return;
		}		
		Intent intent = new Intent(My_History.this, ExamActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", history.getName());
		bundle.putString("paperid", paperid);

		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	public void applyStatusBarPadding(){
		LinearLayout titlebar = (LinearLayout) this.findViewById(R.id.layout_commontitle);
		titlebar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}
	public void initViews() {

		titleText = (TextView) findViewById(R.id.tv_commontitle_title);
		titleText.setText("");
		backButton = (ImageView) findViewById(R.id.iv_commontitle_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_clear = (TextView) findViewById(R.id.tv_commontitle_right);
		historyList = (RefreshListView) findViewById(R.id.refresh_historylistview);
		iv_loading = (ImageView) findViewById(R.id.iv_history_loading);


		historyList.setOnRefreshingListener(new RefreshListView.OnRefreshingListener() {
			@Override
			public void onRefreshing() {
				// The Handler is bound to the thread calling onRefreshing, so after the 1 s pause
				// the request and page++ run back on that thread.
				final Handler handler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1000);
						handler.post(new Runnable() {
							@Override
							public void run() {
								historyList.setRefreshing(false);
								// Asks for the current page and then increments it, so successive
								// pulls request page, page+1 and so on; the url field is
								// overwritten each time.
								url = ApiUrls.myHistory +"?page="+page;
								HttpRequest httpRequest = new HttpRequest(url);
								httpRequest.request(My_History.this, My_history_Bean.class, null, new NextHistoryPageCallback(My_History.this));
								page ++ ;
							}
						});
					}
				}).start();
			}
		});
	}
}
