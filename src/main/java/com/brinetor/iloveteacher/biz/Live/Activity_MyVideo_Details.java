/*
 * Shows one class's courses in a tabbed pager ("直播列表" and "回放列表") and fetches that class's live
 * list over HTTP. onCreate sets up the status bar area and binds the views, then reads the class
 * id and display fields from the intent. It then styles the tab indicator and starts the request,
 * whose response goes to LiveListCallback. The request URL ends in classId, so the intent must be
 * read before loadLiveList runs.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean$Data$Lives;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean$Data$Recs;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_MyVideo_Details extends FragmentActivity {

	private TextView titleView;

	private ImageView backButton;

	TabPageIndicator tabIndicator;

	ViewPager viewPager;

	FragmentPagerAdapter pagerAdapter;

	String classId;

	/**
	 * Taken from the "state" extra, or 3 when the extra is missing, as when Activity_Success opens
	 * this screen with only a class id.
	 */
	int state;

	String bigClassName;
	String bigClassTime;

	List<Live_Bean$Data$Recs> recommendList;
	List<Live_Bean$Data$Lives> liveList;
	static final String[] tabTitles = new String[] { "直播列表", "回放列表" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvideodetails);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			applyStatusBarPadding();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The translucent status bar lets content draw behind it, so a white TextView exactly
			// as tall as the status bar is added to the decor view to cover that strip.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 在状态栏位置放一个占位视图
			final TextView textView = new TextView(this);
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					StatusBarUtil.getStatusBarHeight(this));
			textView.setBackgroundColor(getResources().getColor(R.color.layout_FFFFFF));
			textView.setLayoutParams(lp);
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			vg.addView(textView);
		}

		// init ui
		initViews();
		Intent intent=getIntent();
		classId = intent.getStringExtra("classid");
		state = intent.getIntExtra("state", 3);
		bigClassName = intent.getStringExtra("bigclassname");
		bigClassTime = intent.getStringExtra("bigclasstime");
		// Views are bound again after the extras are read; styleTabIndicator, called next, relies
		// on tabIndicator being set by initViews.
		initViews();
		styleTabIndicator();
		// load data
		loadLiveList();
	}




	public void applyStatusBarPadding() {
		LinearLayout rl_color = (LinearLayout) findViewById(R.id.ll_color);

		rl_color.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	private void loadLiveList() {
		// The class id is appended directly to the base URL; a null classId puts the text "null"
		// at the end.
		String url = ApiUrls.LIVE_LIST_URL + classId;
		// No request parameters are passed; the response is parsed into Live_Bean and delivered to
		// LiveListCallback, which holds this activity.
		new HttpRequest(url).execute(getApplicationContext(), Live_Bean.class, (String[][]) null,
				new LiveListCallback(this));
	}

	private void styleTabIndicator() {
		tabIndicator.setDividerColor(Color.parseColor("#cccccc"));
		// Sizes go through dip2px, so the 10 dp divider padding and 18 dp text size become pixel
		// values for the current screen density.
		tabIndicator.setDividerPadding(DensityUtil.dip2px(this, 10));
		tabIndicator.setIndicatorColor(Color.parseColor("#3eccb4"));
		tabIndicator.setTabPaddingLeftRight(DensityUtil.dip2px(this, 0));
		tabIndicator.setTextColorSelected(Color.parseColor("#3eccb4"));
		tabIndicator.setTextColor(Color.parseColor("#666666"));
		tabIndicator.setTextSize(DensityUtil.dip2px(this, 18));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.left_title_TV);
		titleView.setText("我的课程");
		backButton = (ImageView) findViewById(R.id.left_title_back);
		backButton.setOnClickListener(new BackClickListener(this));

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		//统计时长
		MobclickAgent.onPageStart("Activity_MyVideo_Details");
		// Besides page timing, the analytics session calls run here and in onPause, which must
		// mirror them.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//统计时长
		MobclickAgent.onPageEnd("Activity_MyVideo_Details");
		MobclickAgent.onPause(this);
	}

	static class BackClickListener implements View.OnClickListener {
		final Activity_MyVideo_Details activity;

		BackClickListener(Activity_MyVideo_Details details) {
			activity = details;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
