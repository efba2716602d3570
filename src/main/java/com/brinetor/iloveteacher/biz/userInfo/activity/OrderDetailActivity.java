/*
 * Shows one book order's details. onCreate sets the layout, binds every view in initView, starts
 * the order request with a loading dialog in initData, and only then wires the back button in
 * addListener. The response goes to OrderDetailCallback, which gets this activity;
 * CopyOrderNumberListener reaches orderNumberView through that callback to copy the order number.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;

/**
 * 
 * 订单详情
 * 
 */

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton; // 返回按钮
	/**
	 * These views are package-private so that OrderDetailCallback and CopyOrderNumberListener,
	 * which reach this activity through the callback, can read and set them.
	 */
	TextView bookNameView;
	TextView priceView;
	TextView quantityView;
	TextView totalPriceView;
	TextView orderTimeView;
	TextView statusView;
	TextView receiverView;
	TextView phoneView;
	TextView addressView;
	TextView payTimeView;
	TextView orderNumberView;
	TextView remarkView;
	TextView postcodeView;
	TextView authorView;
	TextView publisherView;
	ImageView coverImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		// initView has to run first. addListener dereferences backButton, which is null until
		// initView assigns it, and the views must be bound before the request's callback gets this
		// activity.
		initView();
		initData();
		addListener();
	}

	public void setview() {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.activity_title_bar_wrapper);
		wrapper.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	@Override
	public void initView() {
		TextView titleView = (TextView) findViewById(R.id.activity_title_bar_text);
		backButton = (ImageView) findViewById(R.id.activity_title_bar_img_back);
		titleView.setText("图书详情");
		bookNameView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookname);
		authorView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookinfo_author);
		publisherView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookinfo_publisher);
		priceView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookprice);
		quantityView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookquantity);
		totalPriceView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_bookallprice);
		orderTimeView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_book_checkcode);
		coverImage = (ImageView) findViewById(R.id.activity_orderdetail_content_bookinfo_head);
		statusView = (TextView) findViewById(R.id.what_activity_orderdetail_content_bookinfo_buystatus);
		receiverView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_receiver);
		phoneView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_receiver_phone);
		addressView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_receiver_adress);
		postcodeView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_receiver_zipcode);
		payTimeView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_payTime);
		orderNumberView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_orderNumber);
		remarkView = (TextView) findViewById(R.id.activity_orderdetail_content_bookinfo_remark);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The order id is read under the key orderId and the product type under product_type; a
		// missing extra becomes null and is sent as it is.
		String orderId = intent.getStringExtra("orderId");
		String productType = intent.getStringExtra("product_type");
		// The loading dialog opens before the request, so it covers the wait for
		// OrderDetailCallback.
		DialogUtil.showLoadingDialog(this, "努力加载中");
		OrderRequestUtil.getOrderInfo(this, orderId, productType,
				new OrderDetailCallback(this));
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// This activity is the click listener only for the back button; any other view id falls
		// through and is ignored.
		switch (v.getId()) {
		case R.id.activity_title_bar_img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
