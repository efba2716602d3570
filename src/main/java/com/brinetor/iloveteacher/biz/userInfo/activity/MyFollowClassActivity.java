/*
 * Lists the classes the user follows in a pull-to-refresh list and lets each one be unfollowed.
 * loadData fetches the list with an HTTP GET that LoadCallback handles, and pulling to refresh
 * goes to RefreshListener. Each unfollow is an HTTP POST handled by FollowCallback, which receives
 * the row's layout, icon, data and class id. When the activity is destroyed, it broadcasts the ids
 * held in classIds through the application context.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.MyVideo_Bean;
import com.brinetor.iloveteacher.common.model.simpleResponse_bean;
import com.brinetor.iloveteacher.common.utils.AppVersionUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;
import com.brinetor.iloveteacher.net.config.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 关注课程
 * 
 */
public class MyFollowClassActivity extends TextBaseActivity {

	private ImageView backButton;
	private TextView titleView;
	PullToRefreshListView listView;
	MyListViewAdapter adapter;
	CustomBlankView blankView;
	List<MyVideo_Bean.Data> videoList = new ArrayList<MyVideo_Bean.Data>();
	private int pageSize = 2;
	int userRole;
	/**
	 * Created in onCreate only after initViews, so it is null during super.onCreate and initViews;
	 * onDestroy reads it.
	 */
	List<String> classIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			applyStatusBarPadding();
		}
		initViews();
		classIds = new ArrayList<String>();
	}

	public void applyStatusBarPadding() {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		wrapper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.activity_my_followclass, null);
		return view;
	}

	public void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.fragment_myfollowclass_listView);
		blankView = (CustomBlankView) findViewById(R.id.blank_view);
		listView.setOnRefreshingListener(new RefreshListener(this));
		titleView = (TextView) findViewById(R.id.activity_title_bar_text);
		titleView.setText("关注课程");
		backButton = (ImageView) findViewById(R.id.activity_title_bar_img_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ThemeHelper helper = new ThemeHelper(this);
		if (helper != null) {
			userRole = helper.getUserRole();
		}

	}

	@Override
	protected void loadData() {
		loadFollowedClasses("", "");
	}

	private void loadFollowedClasses(String province, String examType) {
		StringBuffer sb = new StringBuffer(ApiUrls.followListUrl);
		// With an empty province and exam type, as loadData passes them, the query becomes
		// ?provinceid=&examtype=&version=<app version name>&devicetype=2&status=2.
		sb.append("?provinceid=").append(province).append("&examtype=")
				.append(examType).append("&version=")
				.append(AppVersionUtil.getVersionName(this)).append("&devicetype=2").append("&status=2");
		HttpRequest req = new HttpRequest(sb.toString());
		req.get(this, MyVideo_Bean.class, null,
				new LoadCallback(this));

	}

	public void unfollowClass(final String classId,
			final ImageView img_addcalssicon, final RelativeLayout layout,
			final MyVideo_Bean.Data data) {
		// The row is disabled before the request is sent, so further taps on it cannot start a
		// second unfollow while this one is pending; FollowCallback receives the layout, icon,
		// data and id for the response.
		layout.setEnabled(false);
		// Only row 0 is filled, carrying the key classid and the class id.
		String[][] post = new String[2][2];
		post[0][0] = "classid";
		post[0][1] = classId;
		new HttpRequest(ApiUrls.unfollowUrl).post(this,
				simpleResponse_bean.class, post,
				new FollowCallback(this, layout, img_addcalssicon, data, classId));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same page name for the
		// analytics SDK.
		MobclickAgent.onPageStart("MyFollowClassActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFollowClassActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An empty classIds gives a zero-length array, and the broadcast is still sent. The ids go
		// under the extra modifiedOrderIds with the action MyFollowClassActivity.
		String[] modifiedOrderIds = new String[classIds.size()];
		classIds.toArray(modifiedOrderIds);
		Intent i = new Intent();
		i.putExtra("modifiedOrderIds", modifiedOrderIds);
		i.setAction("MyFollowClassActivity");
		AppCtx.getInstance().sendBroadcast(i);
	}
}
