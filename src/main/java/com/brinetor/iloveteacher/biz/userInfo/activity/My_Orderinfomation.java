/*
 * Shows the user's book orders as four swipeable tabs, one fragment per order state. onCreate
 * applies the saved skin theme and, on newer systems, tints the status bar. Then initViews
 * connects a ViewPager, its TabPagerAdapter and a TabPageIndicator, and initTabIndicator styles
 * the indicator from theme attributes. The static TAB_TITLES array holds the tab titles and also
 * sets the page count.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.base.widgets.TabPageIndicator.TabIndicatorMode;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.iloveteacher.biz.userInfo.fragment.Order_Commpleted;
import com.brinetor.iloveteacher.biz.userInfo.fragment.Order_all_info;
import com.brinetor.iloveteacher.biz.userInfo.fragment.Order_no_Deliver;
import com.brinetor.iloveteacher.biz.userInfo.fragment.Order_no_Received;

/**
 * 
 * 我的图书
 * 
 */

public class My_Orderinfomation extends FragmentActivity { 
	private int themeId;
	private TextView titleView;// 标题
	private ImageView backButton;// 返回键

	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	/**
	 * The order matches the fragment positions in TabPagerAdapter.getItem: index 0 is all orders,
	 * 1 awaiting shipment, 2 awaiting receipt, 3 completed.
	 */
	static final String[] TAB_TITLES = new String[] { "全部", "待发货", "待收货", "已完成" };
		

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the layout and the style
		// attributes read below resolve against the skin's theme.
		SkinSettings helper = new SkinSettings(this);
		themeId = helper.getThemeId(); // 主题应用方案
		setTheme(themeId);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderinfomation);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			applyStatusBarPadding();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On API 19 and above the status bar becomes translucent. A view exactly the status
			// bar's height is added to the decor view to paint behind it, colored with the theme's
			// colorPrimaryDark, or black if that is unset.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏背景视图
			TextView statusBarTintView = new TextView(My_Orderinfomation.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(My_Orderinfomation.this));
			TypedArray typedArray = My_Orderinfomation.this.obtainStyledAttributes(new int[] { R.attr.colorPrimaryDark });
			statusBarTintView.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
			statusBarTintView.setLayoutParams(params);
			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			vg.addView(statusBarTintView);
		}
		// initViews must run before initTabIndicator, which styles the tabIndicator field that
		// initViews assigns.
		initViews();
		// 初始化tablayout
		initTabIndicator();
	}

	public void applyStatusBarPadding() {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		wrapper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	/**
	 * 初始化各视图
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.activity_title_bar_text);
		titleView.setText("我的图书");
		backButton = (ImageView) findViewById(R.id.activity_title_bar_img_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.course_my_vPager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.course_my_tabIndicator);  
		tabIndicator.setOnPageChangeListener(new TabPageChangeListener(My_Orderinfomation.this));
		// 设置适配器
		pagerAdapter = new TabPagerAdapter(My_Orderinfomation.this, getSupportFragmentManager());  
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
	}

	/**
	 * 初始化tablayout
	 */
	private void initTabIndicator() {
		TypedArray tabIndicatorColor = obtainStyledAttributes(new int[] { R.attr.tabIndicator });
		TypedArray tabDividerColor = obtainStyledAttributes(new int[] { R.attr.tabDivider });
		TypedArray tabTextColor = obtainStyledAttributes(new int[] { R.attr.tabTextColor });
		// The selected tab's text reuses the indicator line color, while unselected tabs use
		// tabTextColor; each falls back to black when the attribute is unset.
		tabIndicator.setDividerColor(Color.TRANSPARENT); // 设置分割线的颜色,这里让他为透明
		tabIndicator.setDividerPadding(DensityUtils.dp2px(My_Orderinfomation.this, 10));
		tabIndicator.setIndicatorColor(tabIndicatorColor.getColor(0, Color.BLACK)); // 设置底部导航线的颜色			
		tabIndicator.setTabPaddingLeftRight(DensityUtils.dp2px(My_Orderinfomation.this, 10)); // 每个标签左右两边的间距	
		tabIndicator.setTextColorSelected(tabIndicatorColor.getColor(0, Color.BLACK)); // 选定项文字颜色
		tabIndicator.setTextColor(tabTextColor.getColor(0, Color.BLACK)); // 非选择项文字颜色
		tabIndicator.setTextSize(DensityUtils.dp2px(My_Orderinfomation.this, 16)); // tab标签文字大小
		tabIndicator.setIndicatorHeight(DensityUtils.dp2px(My_Orderinfomation.this,3)); // 设置底部导航线高度
		tabIndicator.setIndicatorMode(TabIndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
	}

	/** The four order lists: all, not sent, on the way, received. */
	static class TabPagerAdapter extends FragmentPagerAdapter {
		final My_Orderinfomation activity;

		TabPagerAdapter(My_Orderinfomation activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 1 to 3 map to the state-specific fragments, and position 0 or any other
			// value falls to the all-orders fragment. A new fragment instance is built on each
			// call.
			switch (position) {
			case 1:
				return new Order_no_Deliver();
			case 2:
				return new Order_no_Received();
			case 3:
				return new Order_Commpleted();
			default:
				return new Order_all_info();
			}
		}

		@Override
		public int getCount() {
			// The count comes from TAB_TITLES, so adding a tab means adding a title and a getItem
			// case together.
			return TAB_TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes TAB_TITLES directly, so a position outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException.
			return TAB_TITLES[position];
		}
	}

	/**
	 * Every callback is empty, so changing pages triggers no extra work in the activity.
	 */
	static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		final My_Orderinfomation activity;

		TabPageChangeListener(My_Orderinfomation activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
