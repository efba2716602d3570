/*
 * Decides at launch where the user goes and, on a version's first run, shows a three-page welcome
 * pager. onCreate makes sure a session exists, then checkLaunchState compares the version recorded
 * at first run with the installed version name. When they match, an entered user goes to the
 * cached ad while it has not lapsed and a path is stored, otherwise to MainActivity, and a user
 * not yet entered goes to LoginActivity. When they differ, initViews, setupPager and
 * setupListeners run in that order to build the pager. Every route out starts the next screen with
 * a slide animation and finishes this one, so going back does not return here.
 */
package com.brinetor.iloveteacher.biz.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.home.MainActivity;
import com.brinetor.iloveteacher.biz.index.fragment.Index1Fragment;
import com.brinetor.iloveteacher.index.fragment.Index2Fragment;
import com.brinetor.iloveteacher.biz.index.fragment.Index3Fragment;
import com.brinetor.iloveteacher.biz.login.LoginActivity;
import com.brinetor.iloveteacher.biz.register.RegisterActivity;
import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.AppVersionUtil;
import com.brinetor.iloveteacher.common.utils.StartupHelper;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 欢迎页面。显示欢迎页并可选择进入应用，或者直接进入登陆/注册页面
 */
public class IndexActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;

	private TextView guestLoginButton;
	private TextView loginButton;
	private TextView registerButton;

	/**
	 * Holds one entry per child of the indicator layout, filled in setupPager; selectIndicator
	 * indexes into it.
	 */
	private ImageView[] indicators = null;

	private List<Fragment> fragments;

	private UserSession session;

	private LinearLayout indicatorLayout;
	private int indicatorCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_index_layout);

		session = AppCtx.getInstance().getSession();

		String sid = session.getSid();


		// A null or empty session id means no session yet, so the session and environment are set
		// up before the launch check.
		if (sid == null || sid.length() < 1) {
			StartupHelper.initSession(this);
			StartupHelper.initEnvironment(this);
		}
		checkLaunchState(session.getFirstRunVersion(),
				AppVersionUtil.getVersionName(this));
	}

	/**
	 * 查看当前版本是否第一次运行
	 * 
	 * @param firstRunVerison
	 *            之前第一次运行时的版本记录
	 * @param currentVerison
	 *            当前版本信息
	 */
	private void checkLaunchState(String firstRunVerison,
			String currentVerison) {

		// The current version is the receiver, so a missing stored version (null) simply compares
		// unequal and the pager is shown.
		if (currentVerison.equals(firstRunVerison)) {
			if(session.isEntered()){
				String adLapsedtime = UserInfoStore.getString(
						IndexActivity.this,
						"adv_lapsedtime", "");
                String adPath = UserInfoStore.getString(
                        AppCtx.getContext(),
                        "adv_path", null);

                long time = System.currentTimeMillis();
                // The stored lapse time must match this pattern. A value that is missing or in
                // another format fails to parse, and that route goes to MainActivity.
                SimpleDateFormat simple_year = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try{
                    Date lapsedtime = simple_year.parse(adLapsedtime);
                    // The ad is shown only while its lapse time is still in the future and a
                    // cached path is recorded. A past time goes to MainActivity.
                    if (lapsedtime.getTime() > time) {
                        if(adPath != null){
                            startActivity(new Intent(IndexActivity.this,Advertisement.class));
                            overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                            finish();
                        }else{
                            startActivity(new Intent(IndexActivity.this,MainActivity.class));
                            overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                            finish();
                        }
                    }else{
                        startActivity(new Intent(IndexActivity.this,MainActivity.class));
                        overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                        finish();
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                    startActivity(new Intent(IndexActivity.this,MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                    finish();
                }

            }else{
                // A version seen before but not yet marked entered goes to login.
                startActivity(new Intent(IndexActivity.this,LoginActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                finish();
            }
		} else {

			// Order matters: setupPager and setupListeners use the views found here.
			initViews();

			setupPager();

			setupListeners();
		}
	}

	public void initViews() {

		viewPager = (ViewPager) findViewById(R.id.index_viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.index_indicator_layout);

		guestLoginButton = (TextView) findViewById(R.id.index_guest_login_button);
		loginButton = (TextView) findViewById(R.id.index_login_button);
		registerButton = (TextView) findViewById(R.id.index_register_button);
	}

	public void setupPager() {

		// Recording the version and the entered flag here means the next launch of the same
		// version takes the first branch of checkLaunchState.
		session.setFirstRunVersion(AppVersionUtil.getVersionName(this));
		session.setEntered(true);
		session.setLaunchCount(0);

		// The dot count follows the layout, not the three fragments below. The layout needs at
		// least one child for selectIndicator(0) to work.
		indicatorCount = indicatorLayout.getChildCount();

		indicators = new ImageView[indicatorCount];
		for (int i = 0; i < indicatorCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
		}

		fragments = new ArrayList<Fragment>();
		fragments.add(new Index1Fragment());
		fragments.add(new Index2Fragment());
		Index3Fragment index3Fragment = new Index3Fragment();
		fragments.add(index3Fragment);

		QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		// Starts with the first dot lit to match the first page.
		selectIndicator(0);
	}

	public void setupListeners() {

		viewPager.setOnPageChangeListener(new IndexPageChangeListener(this));

		guestLoginButton.setOnClickListener(this);
		// 设置正常登陆
		loginButton.setOnClickListener(this);
		// 设置用户注册
		registerButton.setOnClickListener(this);
	}

	/**
	 * Disables every dot, then enables the one at position. For example, position 2 of 3 leaves
	 * only the third dot enabled. position must be below indicatorCount.
	 */
	final void selectIndicator(int position) {

		for (int i = 0; i < indicatorCount; i++) {
			indicators[i].setEnabled(false);
		}

		indicators[position].setEnabled(true);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("IndexActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("IndexActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The guest and login buttons both lead to LoginActivity and the register button to
		// RegisterActivity; each finishes this activity afterwards.
		switch (v.getId()) {
		case R.id.index_guest_login_button:
			startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			finish();
			break;
		case R.id.index_login_button:
			startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			finish();
			break;
		case R.id.index_register_button:
			startActivity(new Intent(IndexActivity.this, RegisterActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			finish();
			break;
		}
	}
	

}
