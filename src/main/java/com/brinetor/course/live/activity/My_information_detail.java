/*
 * Shows the recipient, the courier details and the tracking steps for one order. loadDetail reads
 * "orderid" and "product_type" from the starting Intent, shows a loading dialog and calls
 * OrderApi.loadOrderDetail. On code 200 it fills the text views from each data entry, so a later
 * entry overwrites fields an earlier one set. It then shows the tracking list from kd100_data's
 * last result, or the blank view when kd100_data is null.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.My_information_detail_adapter;
import com.brinetor.course.live.bean.OrderDetail;
import com.brinetor.course.live.utils.OrderApi;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

// 图书物流详细页面
public class My_information_detail extends BaseActivity {
	private My_information_detail_adapter adapter;
	private ListView listView;
	private TextView tv_kuaidi_name;
	private TextView tv_kuaidi_number;
	private TextView tv_name;
	private TextView tv_pho;
	private TextView tv_addr;
	private CustomBlankView emptyView;

	private TextView titleView;// 标题
	private ImageView backButton;// 标题前边的图标


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_my_information_detail);
		initView();
		initData();
		addListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_information_detail");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("My_information_detail");
	}


	/**
	 * Both extras come from the Intent that started this screen; the dialog is dismissed on
	 * success, on a non-200 reply and on error.
	 */
	protected void loadDetail() {
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderid");
		String type = intent.getStringExtra("product_type");
		DialogUtil.showLoading(this, "努力加载中");
		OrderApi.loadOrderDetail(this, orderId, type, new ResultCallback<OrderDetail>() {
			@Override
			public void callback(OrderDetail orderDetail) {
				DialogUtil.dismiss();
				if(orderDetail.getCode() == 200){
					for(OrderDetail.Data data : orderDetail.getData()) {
						String linkname = data.getLinkname();
						String linkphone = data.getLinkphone();
						String kuaidicode = data.getKuaidicode();
						String kuaiditype = data.getKuaiditype();
						String postaddress = data.getPostaddress();
						// A null field leaves the text the layout already shows, so one entry with
						// gaps keeps the values an earlier entry wrote.
						if(linkname !=null) {
							tv_name.setText("收货人："+ linkname);
						}
						if(linkphone !=null) {
							tv_pho.setText(linkphone);
						}
						if(postaddress !=null) {
							tv_addr.setText("收货地址：" + postaddress);
						}
						// The courier number and name are also skipped when empty, not only when
						// null.
						if(kuaidicode !=null && !kuaidicode.equals("")) {
							tv_kuaidi_number.setText("快递单号：" + kuaidicode);
						}
						if(kuaiditype !=null && !kuaiditype.equals("")) {
							tv_kuaidi_name.setText("快递公司：" + kuaiditype);
						}
						OrderDetail.Data.Kd100_data kd100_data = data.getKd100_data();
						// Each entry decides the list's visibility again, so the last entry in the
						// loop sets what stays visible.
						if (kd100_data != null) {
							// 显示物流列表
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							OrderDetail.Data.Kd100_data.LastResult lastResult = kd100_data.getLastResult();
							// When lastResult is null the list is made visible but no adapter is
							// set, so it shows whatever adapter it held before.
							if(lastResult != null) {
								List<OrderDetail.Data.Kd100_data.LastResult.Reault_Data> list = lastResult.getData();
								adapter = new My_information_detail_adapter(My_information_detail.this, list);
								listView.setAdapter(adapter);
							}
						} else {
							// 显示空白
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}

					}
				}else{
					// Any code other than 200 shows only this toast; the views keep their layout
					// defaults.
					ToastUtils.showToast(My_information_detail.this,"请求订单详情失败");
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// On failure the dialog is dismissed without a message, and the views keep their
				// layout defaults.
				DialogUtil.dismiss();
			}
		});
	}


	@Override
	public void initView() {
		// 标题
		titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("物流跟踪");
		// 返回键
		backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_kuaidi_name = (TextView) findViewById(R.id.tv_kuaidi_name);
		tv_kuaidi_number = (TextView) findViewById(R.id.tv_kuaidi_number);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		emptyView = (CustomBlankView) findViewById(R.id.iv_blank_infor_detail);
		tv_pho = (TextView) findViewById(R.id.tv_pho);
		tv_name = (TextView) findViewById(R.id.tv_name);
		listView = (ListView) findViewById(R.id.lv_information_detail);
	}

	@Override
	public void initData() {
		loadDetail();
	}

	/**
	 * Left empty; initView sets the only listener, on the back button.
	 */
	@Override
	public void addListener() {

	}

}
