/*
 * Hosts the homework list: it applies the saved skin theme, gives the status bar a coloured strip
 * on KitKat and later, and shows a single HomeworkFragment inside a ViewPager. onCreate sets the
 * theme, then the layout, then the status bar, and then views, adapter and page listener, in that
 * order.
 */
package com.brinetor.question.homework;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.question.R;
import com.brinetor.question.homework.fragment.HomeworkFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeworkActivity extends FragmentActivity {
	private int themeId;
	private TextView titleText;
	private ImageView backButton;
	private ViewPager viewPager;

	private void addListener() {
		// The listener callbacks are empty, and with a single page no page change needs handling.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
			}

		});
	}

	private void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Only one page is added to the pager.
		fragments.add(HomeworkFragment.newInstance());

		ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);

		viewPager.setAdapter(adapter);
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleText.setText("作业");

		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewpager_homework_container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SkinSettings setSetter = new SkinSettings(this);
		themeId = setSetter.getThemeResId();

		// The theme is set before super.onCreate and setContentView so that the layout is inflated
		// with it; the themecolor read below also comes from this theme.
		setTheme(themeId);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity_homework);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// With a translucent status bar the content draws under it, so a view of status-bar
			// height in the theme colour is added to the decor view, and the root layout is padded
			// down by the same height.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			TextView statusView = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					StatusBarUtil.getStatusBarHeight(this));

			TypedArray typedArray = obtainStyledAttributes(new int[] { R.attr.themecolor });

			// Falls back to black if the theme defines no themecolor; the array is recycled once
			// the colour is read.
			int color = typedArray.getColor(0, Color.BLACK);
			statusView.setBackgroundColor(color);
			typedArray.recycle();
			statusView.setLayoutParams(layoutParams);

			ViewGroup decorView = (ViewGroup) window.getDecorView();
			decorView.addView(statusView);

			LinearLayout rootLayout = (LinearLayout) findViewById(R.id.layout);
			rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
		}

		initView();
		initData();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and pause are reported to the analytics SDK, paired with onResume.
		MobclickAgent.onPageEnd("HomeworkActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeworkActivity");
		MobclickAgent.onResume(this);
	}
}
