package com.brinetor.iloveteacher.biz.userInfo.activity;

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

/**
 * 
 * 版权声明
 * 
 */

public class My_copyright extends BaseActivity {
	private TextView titleView;
	private ImageView backButton;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_copyright");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_copyright");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_copyright);
		// setview pads the title bar wrapper by the status bar height only on API 19 and above;
		// older versions keep the layout as inflated.
		if (Build.VERSION.SDK_INT >= 19) {
			setview();
		}
		initView();
	};

	@Override
	public void setview() {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		wrapper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		titleView=(TextView) findViewById(R.id.activity_title_bar_text);
		backButton=(ImageView) findViewById(R.id.activity_title_bar_img_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("版权声明");
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void addListener() {
		
	}
}
