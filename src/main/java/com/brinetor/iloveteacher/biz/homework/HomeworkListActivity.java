/*
 * Shows a class's homework list with pull-to-refresh. onCreate reads the class id from the intent
 * and loads the list through HomeworkApi, with HomeworkListCallback receiving the response.
 * Refresh gestures and item taps are handled by separate listener classes that are given this
 * activity. The package-private fields are reachable from those same-package classes.
 */
package com.brinetor.iloveteacher.biz.homework;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.homework.api.HomeworkApi;
import com.brinetor.iloveteacher.biz.homework.model.HomeworkListResponse;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeworkListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	ImageView emptyView;
	String classId;
	List<HomeworkListResponse.DataItem> dataItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968626);

		initView();
		// initData runs before addListener, so the first fetch starts before the refresh and item
		// listeners are attached.
		initData();
		addListener();
		if(Build.VERSION.SDK_INT>=19){
			setview();
		}

	}

	@Override
	public void setview() {
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.rl_layout);
		title_layout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.title_back_image);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("作业列表");
		refreshLayout = (SwipeRefreshLayout) findViewById(2131427497);
		listView = (ListView) findViewById(2131427498);
		emptyView = (ImageView) findViewById(2131427499);
		// The refresh spinner cycles through these four colors in the order given.
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
	}

	@Override
	public void initData() {
		classId = getIntent().getStringExtra("classid");
		loadHomeworkList();
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new HomeworkRefreshListener(this));
		listView.setOnItemClickListener(new HomeworkItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads classId, so initData must have run first.
	 */
	final void loadHomeworkList() {
		HomeworkApi.fetchHomeworkList(this, classId, new HomeworkListCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkListActivity");
		MobclickAgent.onResume(this);
		// Each resume starts a new plain thread for HomeworkListResumeTask, so its work runs off
		// the main thread.
		new Thread(new HomeworkListResumeTask(this)).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkListActivity");
		MobclickAgent.onPause(this);
	}

}
