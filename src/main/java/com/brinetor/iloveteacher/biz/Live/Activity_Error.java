/*
 * Shows a fixed payment-failure screen titled "支付失败" that loads no data; the back arrow and the
 * close text both only finish the activity.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class Activity_Error extends BaseActivity {


	private TextView titleView;

	private ImageView backButton;

	private TextView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		// setview runs only from KitKat up; on older versions ll_color keeps its layout padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}

		initView();
		initData();
	}

	@Override
	public void setview() {
		// Top padding equals the status bar height from StatusBarUtil, so the layout starts below
		// the bar.
		LinearLayout rl_color = (LinearLayout) findViewById(R.id.ll_color);
		rl_color.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.left_title_TV);
		titleView.setText("支付失败");
		backButton = (ImageView) findViewById(R.id.left_title_back);
		backButton.setOnClickListener(new BackClickListener(this));

		// The close text behaves the same as back: it finishes without setting any result.
		closeButton = (TextView) findViewById(R.id.close_error_activity);
		closeButton.setOnClickListener(new CloseClickListener(this));

	}

	/**
	 * Nothing to load here, and addListener stays empty because initView already attaches both
	 * listeners.
	 */
	@Override
	public void initData() {


	}

	@Override
	public void addListener() {

	}

	/**
	 * Page timing: onResume starts and onPause ends the same page name, so the two calls must stay
	 * paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//统计时长
		MobclickAgent.onPageStart("Activity_Error");
	}
	@Override
	public void onPause() {
		super.onPause();
		//统计时长
		MobclickAgent.onPageEnd("Activity_Error");
	}

	static class BackClickListener implements View.OnClickListener {
		final Activity_Error activity;

		BackClickListener(Activity_Error error) {
			activity = error;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class CloseClickListener implements View.OnClickListener {
		final Activity_Error activity;

		CloseClickListener(Activity_Error error) {
			activity = error;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
