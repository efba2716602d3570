/*
 * Payment-failure screen. onCreate reads the order id from the intent, sets up the title and
 * buttons, then sends a request to cancel payment for that order. The reply is ignored and errors
 * are only printed. The back button and the pay-again button both just close the screen.
 */
package com.brinetor.course.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.commonbean;
import com.brinetor.course.R;
import com.umeng.analytics.MobclickAgent;

public class Activity_Error extends BaseActivity{
	private TextView titleText;
	private TextView payAgainButton;
	private ImageView backButton;
	private String orderId;

	@Override
	public void initData() {

		// Sent once each time the activity is created, with the order id as "orderid".
		HttpRequest cancelPayRequest = new HttpRequest(ApiEndpoints.liveCancelPayUrl);
		cancelPayRequest.put(this, commonbean.class, new String[][]{{"orderid", orderId}}, new ResultCallback<commonbean>() {
			@Override
			public void callback(commonbean bean) {
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void initView() {
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleText.setText("支付失败");
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payAgainButton = (TextView) findViewById(R.id.tv_payagain);
		payAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void addListener() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_activity__error);
		// Read before initData because the cancel request uses it. A missing extra sends a null
		// id.
		orderId = getIntent().getStringExtra("orderid");
		initView();
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activity_Error");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activity_Error");
	}
}
