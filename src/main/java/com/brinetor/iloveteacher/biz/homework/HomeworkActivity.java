/*
 * Hosts two tabs in a ViewPager, the homework list at index 0 and the homework notifications at
 * index 1, under a header with back and clear buttons. Tapping a tab restyles the tab bar and
 * moves the pager to that index, while swipes are reported to TabPageChangeListener. The clear
 * button asks for confirmation before calling HomeworkApi.clearNotifications, and destroying the
 * screen stores 0 under "messageid".
 */
package com.brinetor.iloveteacher.biz.homework;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.homework.api.HomeworkApi;
import com.brinetor.iloveteacher.biz.homework.fragment.HomeworkFragment;
import com.brinetor.iloveteacher.biz.homework.fragment.HomeworkNotificationFragment;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeworkActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView backButton;
	LinearLayout tabContainer;
	TextView homeworkTab;
	TextView notificationTab;
	TextView clearButton;
	private ViewPager pager;
	HomeworkNotificationFragment notificationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework);

		// As on the homework session screen, a coloured view of status-bar height is added under a
		// translucent status bar, and the header is padded by that height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil
					.getStatusBarHeight(this));
			TextView tv = new TextView(this);
			tv.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv.setLayoutParams(params);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(tv);

			LinearLayout header = (LinearLayout) findViewById(R.id.header_layout);
			header.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}

		bindViews();
		setupPager();
		bindListeners();

	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.imageView_homework_back);
		tabContainer = (LinearLayout) findViewById(R.id.linearLayout_tab);
		homeworkTab = (TextView) findViewById(R.id.textView_tab_homework);
		notificationTab = (TextView) findViewById(R.id.textView_tab_notification);
		clearButton = (TextView) findViewById(R.id.textView_clear);
		pager = (ViewPager) findViewById(R.id.viewpager_main);
	}

	/**
	 * Page order is fixed, because the tab clicks move to index 0 for homework and index 1 for
	 * notifications. Reordering these adds means updating onClick too. Only the notification
	 * fragment is kept in a field.
	 */
	private void setupPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(HomeworkFragment.newInstance());
		notificationFragment = HomeworkNotificationFragment.newInstance();
		fragments.add(notificationFragment);
		QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		homeworkTab.setOnClickListener(this);
		notificationTab.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Swipes go to TabPageChangeListener; tab clicks restyle the bar themselves before moving
		// the pager.
		pager.addOnPageChangeListener(new TabPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_homework_back:
			finish();
			break;
		case R.id.textView_tab_homework:
			// The highlight is set by swapping the container background between the left and right
			// selectors and exchanging the two text colours.
			tabContainer.setBackgroundResource(R.drawable.selector_tab_left);
			homeworkTab.setTextColor(getResources().getColor(R.color.main_color_selected));
			notificationTab.setTextColor(getResources().getColor(R.color.main_color_normal));
			pager.setCurrentItem(0);
			break;
		case R.id.textView_tab_notification:
			tabContainer.setBackgroundResource(R.drawable.selector_tab_right);
			homeworkTab.setTextColor(getResources().getColor(R.color.main_color_normal));
			notificationTab.setTextColor(getResources().getColor(R.color.main_color_selected));
			pager.setCurrentItem(1);
			break;
		case R.id.textView_clear:
			// Notifications are cleared only after the right-hand button confirms; the left one
			// just closes the dialog.
			DialogUtil.showTwoButtonDialog(this, "真的要清空全部通知吗？", "取消", "确定",new OnClickLeftListener() {

				@Override
				public void onClickLeft() {
					DialogUtil.dismissDialog();
				}
			}, new OnClickRightListener() {

				@Override
				public void onClickRight() {
					DialogUtil.dismissDialog();
					HomeworkApi.clearNotifications(HomeworkActivity.this,new ClearNotificationsCallback(this));
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each time this screen is destroyed, the stored "messageid" value is reset to 0.
		UserInfoStore.putInt(this, "messageid", 0);
	}
}
