/*
 * Shows logistics tracking for one order. createContentView supplies the layout, and onCreate
 * binds the header and list views. loadData reads the order id and product type from the launching
 * intent, which LogisticsClickListener fills, and requests the order info, passing this activity
 * to OrderInfoCallback.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.adapter.InformationDetailAdapter;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 物流跟踪
 * 
 */

public class My_information_detail extends TextBaseActivity {
	private TextView titleView;// 标题
	private ImageView backButton;// 返回键

	/**
	 * Left package-private so that OrderInfoCallback, which receives this activity, can reach the
	 * header, list and blank views.
	 */
	ListView listView;
	InformationDetailAdapter adapter;
	TextView statusView;
	TextView addressView;
	TextView nameView;
	TextView phoneView;
	TextView timeView;
	CustomBlankView blankView;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_information_detail");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_information_detail");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			applyStatusBarPadding();
		}
		initViews();
	}

	/**
	 * Pushes the title bar content down by the status bar height.
	 */
	public void applyStatusBarPadding() {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		wrapper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.activity_title_bar_text);
		titleView.setText("物流跟踪");
		backButton = (ImageView) findViewById(R.id.activity_title_bar_img_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout title_bar_wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		LinearLayout layout = (LinearLayout) findViewById(R.id.my_activity_my_information_detail_head_ll);
		nameView = (TextView) findViewById(R.id.my_activity_my_information_detail_head_name);
		phoneView = (TextView) findViewById(R.id.my_activity_my_information_detail_head_Phone);
		addressView = (TextView) findViewById(R.id.my_activity_my_information_detail_head_address);
		blankView = (CustomBlankView) findViewById(R.id.my_activity_my_information_detail_head_nomessage);
		statusView = (TextView) findViewById(R.id.my_activity_my_information_head_detail_status);
		timeView = (TextView) findViewById(R.id.my_activity_my_information_detail_head_time);
		listView = (ListView) findViewById(R.id.my_activity_my_information_detail_listView);
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.activity_my_information_detail,
				null);
		return view;
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		// A missing extra gives null, which is passed to OrderRequestUtil unchanged; the keys
		// match the ones LogisticsClickListener puts.
		String orderId = intent.getStringExtra("orderid");// 获取订单号码
		String product_type = intent.getStringExtra("product_type");// 获取产品分类
		OrderRequestUtil.getOrderInfo(this, orderId, product_type,
				new OrderInfoCallback(this));
	}
}
