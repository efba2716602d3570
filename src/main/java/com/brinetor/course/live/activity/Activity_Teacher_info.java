/*
 * Shows a teacher's profile screen: a header with photo, name, teaching hours and short intro,
 * above a two-tab pager holding an intro page and a class list. onCreate applies the skin theme
 * and, on API 19+, makes the status bar translucent and lays a theme-colored strip over it. It
 * then binds views, shows a loading dialog and fires two HTTP requests keyed by the "teacherid"
 * intent extra. Each response handler fills fields and raises its own done flag, and
 * setupViewPagerWhenReady builds the pager only once detailDone and classesDone are both true.
 * Scrolling the sticky layout fades in the top title bar and the status strip.
 */
package com.brinetor.course.live.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.course.live.CircleImageViewForLive;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.course.R;
import com.brinetor.course.widgets.StickyNavLayout;
import com.brinetor.course.live.bean.Teacher_info_bean;
import com.brinetor.course.live.bean.Teacher_infos_Bean;
import com.brinetor.course.live.fragment.Teacher_class_Fragment;
import com.brinetor.course.live.fragment.Teacher_info_Fragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_Teacher_info extends FragmentActivity {

	private int theme;
	private TextView statusBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that inflated views
		// and obtainStyledAttributes resolve attributes such as themecolor.
		theme = new SkinSettings(this).getThemeResId();
		setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_activity__teacher_info);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			statusBarView = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					StatusBarUtil.getStatusBarHeight(this));

			TypedArray typedArr = obtainStyledAttributes(new int[] { R.attr.themecolor });
			int color = typedArr.getColor(0, Color.BLACK);
			statusBarView.setBackgroundColor(color);
			statusBarView.setLayoutParams(lp);
			// The strip starts fully transparent; onScrolled raises its alpha as the header
			// scrolls away.
			statusBarView.getBackground().setAlpha(0);
			ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
			// Added straight to the decor view at status-bar height, so it covers the translucent
			// status bar area outside the content layout.
			rootView.addView(statusBarView);
		}

		// teacherId feeds both request URLs and the class fragment, so it must be read before the
		// loads start.
		teacherId = getIntent().getStringExtra("teacherid");
		initViews();
		// Only the class request's callbacks dismiss this dialog, on success or error; the profile
		// callbacks leave it up.
		DialogUtil.showLoading(this, "努力加载中...");
		loadTeacherDetail();
		// The pager is built only after both responses have arrived, so setupViewPager sees
		// intro as the profile left it.
		loadTeacherClasses();

	}

	/**
	 * Runs after setViewPager. Theme index 0 colors the indicator and the selected tab text, and
	 * index 2 colors the other tabs; sizes are converted from dp to px.
	 */
	private void initTabIndicator() {
		TypedArray typedArr = obtainStyledAttributes(new int[] { R.attr.bg_themecolor, R.attr.bg_colorline, R.attr.txt_second });
		// 分割线
		tabIndicator.setDividerColor(getResources().getColor(R.color.transparent));
		tabIndicator.setTabPaddingLeftRight(DensityUtils.dp2px(this, 0));
		tabIndicator.setIndicatorColor(typedArr.getColor(0, Color.BLACK));
		tabIndicator.setTextColorSelected(typedArr.getColor(0, Color.BLACK));
		tabIndicator.setTextColor(typedArr.getColor(2, Color.BLACK));
		tabIndicator.setTextSize(DensityUtils.dp2px(this, 15));
		tabIndicator.setofflinewight(DensityUtils.dp2px(this, 35));
	}

	/**
	 * 加载教师课程
	 */
	private void loadTeacherClasses() {
		String url = ApiEndpoints.liveTeacherClassesUrl + "?teacherid=" + teacherId;
		new HttpRequest(url).execute(this.getApplicationContext(), Teacher_info_bean.class, null,
				new HttpCallback() {
					@Override
					public void callback(Object bean) {
						Teacher_info_bean bas = (Teacher_info_bean) bean;
						handleTeacher(bas);
					}

					public void handleTeacher(Teacher_info_bean bean) {
						// Only a 200 code stores the classes and raises classesDone; any other
						// code leaves the flag false, but the dialog is still dismissed below.
						if (bean.code == 200) {
							teacherClasses = bean.data.classes;
							classesDone = true;
							setupViewPagerWhenReady();
						}
						DialogUtil.dismissLoading();
					}

					@Override
					public void onError(Exception e) {
						// Dismisses the dialog without raising classesDone.
						DialogUtil.dismissLoading();
					}
				});
	}

	/**
	 * 加载教师简介
	 */
	private void loadTeacherDetail() {
		String url = ApiEndpoints.liveTeacherInfoUrl + "?teacherid=" + teacherId;
		new HttpRequest(url).execute(this.getApplicationContext(), Teacher_infos_Bean.class, null,
				new HttpCallback() {
					@Override
					public void callback(Object bean) {
						Teacher_infos_Bean bas = (Teacher_infos_Bean) bean;
						handleTeacherInfos(bas);
					}

					public void handleTeacherInfos(Teacher_infos_Bean bean) {
						if (bean.code == 200) {
							// 好评率
							String rays = bean.data.haopinlv;
							// 头像
							String imgUrl = bean.data.teacherimgurl;
							// introduce
							String introduces = bean.data.teacherintro;
							// names
							String names = bean.data.teachername;
							// hours
							String hours = bean.data.hours;

							// Each header field is written only when non-null and non-empty, so
							// missing data leaves the layout's defaults in place.
							if (names != null && !names.equals("")) {
								nameText.setText(names);
							}
							if (hours != null && !hours.equals("")) {
								// For example, hours "12" shows as 授课12小时.
								hoursText.setText("授课" + hours + "小时");
							}
							if (names != null && !names.equals("")) {
								titleTop.setText(names);
							}
							if (imgUrl != null && !imgUrl.equals("")) {
								// ico_teacher serves as both the placeholder and the failure
								// image.
								ImageRequestManager.getInstance().loadImage(imgUrl,teacherIcon, R.drawable.ico_teacher,
										R.drawable.ico_teacher);
							}
							// intro is a separate field from teacherintro shown in the header; it
							// is kept for the intro tab and stored without a blank check.
							intro = bean.data.intro;
							// 教师介绍
							if (introduces != null && !introduces.equals("")) {
								introText.setText(introduces);
							}
						}
						// Raised whatever the response code, so a non-200 profile does not hold
						// back the pager; intro then stays null.
						detailDone = true;
						setupViewPagerWhenReady();
					}

					@Override
					public void onError(Exception e) {
						// A failed profile request still counts as done, so the class list can
						// appear without profile data.
						detailDone = true;
						setupViewPagerWhenReady();
					}
				});
	}

	/**
	 * Called by both callbacks; whichever arrives second triggers the build and the first call
	 * does nothing, so arrival order does not matter.
	 */
	private void setupViewPagerWhenReady() {
		if (detailDone && classesDone) {
			setupViewPager();
		}
	}

	private boolean detailDone;
	private boolean classesDone;

	private StickyNavLayout stickyNavLayout;
	private CircleImageViewForLive teacherIcon;
	private TextView nameText;
	private TextView hoursText;
	private TextView introText;
	private ImageView backTopIcon;
	private TextView titleTop;

	private String intro;

	/**
	 * 教师Id
	 */
	private String teacherId;
	/**
	 * Scroll distance in px (152dp) at which the title bar and status strip reach full opacity.
	 */
	private int scrollThreshold;

	/**
	 * 初始化View
	 */
	public void initViews() {

		pager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		teacherIcon = (CircleImageViewForLive) findViewById(R.id.the_teacher_icon);
		nameText = (TextView) findViewById(R.id.tv_teacher_names);
		hoursText = (TextView) findViewById(R.id.tv_teachered_time);
		introText = (TextView) findViewById(R.id.tv_teacher_infos);

		stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticknavlayout);
		backTopIcon = (ImageView) findViewById(R.id.iv_back_top);

		titleTop = (TextView) findViewById(R.id.tv_teacher_name_top);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(this, 40));
		// The 40dp title bar is pushed down by the status bar height so it sits just below the
		// translucent status bar.
		lp.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

		TypedArray typedArr = obtainStyledAttributes(new int[] { R.attr.themecolor });
		int color = typedArr.getColor(0, Color.BLACK);
		titleTop.setBackgroundColor(color);
		titleTop.setLayoutParams(lp);

		FrameLayout.LayoutParams lp_back = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 30));
		// The 30dp back button sits 5dp below the status bar, inside the 40dp title bar area.
		lp_back.setMargins(0, StatusBarUtil.getStatusBarHeight(this) + DensityUtils.dp2px(this, 5), 0, 0);
		backTopIcon.setLayoutParams(lp_back);

		// The title bar starts invisible and is faded in by scrolling.
		titleTop.setAlpha(0f);
		scrollThreshold = DensityUtils.dp2px(this, 152);
		backTopIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_Teacher_info.this.finish();
			}
		});

		// 随滚动距离渐显顶部标题栏和状态栏背景
		stickyNavLayout.setOnScrollChangedListener(new StickyNavLayout.OnScrollChangedListener() {

			@Override
			public void onScrolled(LinearLayout topView, int l, int t, int oldl, int oldt) {
				// Opacity grows linearly with offset t; at t equal to half the threshold the title
				// alpha is 0.5 and the strip gets 255/2 = 127 by integer division.
				titleTop.setAlpha((float) t / scrollThreshold);
				// statusBarView exists only when onCreate ran on API 19 or higher.
				if (statusBarView != null) {
					statusBarView.getBackground().setAlpha(t * 255 / scrollThreshold + 0);
				}
			}
		});

		// Passes the combined height of the status bar and the 40dp title bar to the sticky
		// layout.
		stickyNavLayout.setmainHeight(StatusBarUtil.getStatusBarHeight(this) + DensityUtils.dp2px(this, 40));
	}

	private ViewPager pager;
	private List<Fragment> fragments;
	private FragmentPagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;

	private List<Teacher_info_bean.Data.Class> teacherClasses;

	/**
	 * 设置ViewPager
	 */
	public void setupViewPager() {
		fragments = new ArrayList<Fragment>();

		// Fragments are added in the same order as the adapter's titles: index 0 is the intro,
		// index 1 the classes.
		Teacher_info_Fragment f1 = new Teacher_info_Fragment(intro);

		Teacher_class_Fragment f2 = new Teacher_class_Fragment(teacherClasses, teacherId);

		fragments.add(f1);
		fragments.add(f2);

		pagerAdapter = new TeacherPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		initTabIndicator();
	}

	/**
	 * The page count comes from the titles array (two), and getItem indexes the list directly, so
	 * the list must hold at least two fragments.
	 */
	class TeacherPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "教师介绍", "教师课程" };
		private List<Fragment> fragments;
		private FragmentManager fragmentManager;

		public TeacherPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.fragments = list;
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one ended in onPause, so the visit is measured between these
		// two calls.
		MobclickAgent.onPageStart("Activity_Teacher_info");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activity_Teacher_info");
		MobclickAgent.onPause(this);
	}

}
