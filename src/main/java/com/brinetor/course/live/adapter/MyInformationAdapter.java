/*
 * Fills a ListView with order rows from OrderList.Data entries: product name, price, pay time,
 * order code, the latest tracking text and a shipping status. Tapping a row's tracking line opens
 * My_information_detail with the order id and product type as extras. When the entry's
 * isChangeAddress value is 1, an edit-address label passes the order id to the listener set
 * through setOnChangeAddressListener. The listener field is read at click time, not at bind time,
 * so a listener set after the rows are bound still receives clicks.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.course.R;
import com.brinetor.course.live.activity.My_information_detail;
import com.brinetor.course.live.bean.OrderList;

import java.util.List;

/**
 * [商品物流]
 */
public class MyInformationAdapter extends BaseAdapter {

	private List<OrderList.Data> data;
	private Activity activity;

	public MyInformationAdapter(List<OrderList.Data> myVideo_bean, Activity context){
		data = myVideo_bean;
		activity = context;
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		// For a null list this returns null instead of throwing.
		return data!=null?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, or 0 when there is no list.
		return data!=null?position:0;
	}

	/**
	 * Caches a row's child views so that rebinding a recycled row skips the view lookups.
	 */
	class OrderViewHolder {
		TextView productNameText;
		TextView statusText;
		TextView priceText;
		TextView payTimeText;
		TextView orderCodeText;

		TextView lastOneText;

		LinearLayout lastOneLayout;
		LinearLayout middleLayout;

		TextView stateText;

		TextView editAddressText;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = View.inflate(activity,R.layout.course_item_my_informations,null);

			holder.lastOneLayout = (LinearLayout) convertView.findViewById(R.id.linear_deliver_info_last_one);
			holder.middleLayout = (LinearLayout) convertView.findViewById(R.id.ll_middle);

			holder.lastOneText = (TextView) convertView.findViewById(R.id.txt_deliver_info_last_one);
			holder.productNameText = (TextView) convertView.findViewById(R.id.txt_deliver_info_product_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_deliver_info_status);
			holder.priceText = (TextView) convertView.findViewById(R.id.txt_deliver_info_product_price);
			holder.payTimeText = (TextView) convertView.findViewById(R.id.txt_deliver_info_pay_time);
			holder.orderCodeText = (TextView) convertView.findViewById(R.id.txt_deliver_info_order_code);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.editAddressText = (TextView) convertView.findViewById(R.id.txt_edit_address);

			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}

		// This local shadows the field; this.data still refers to the adapter's list.
		final OrderList.Data data = this.data.get(position);
		String paytime = data.getPaytime();
		String names = data.getNames();
		String ordercode = data.getOrdercode();
		String prices = data.getPrices();
		OrderList.Data.Kd100_latest kd100_latest = data.getKd100_latest();

		// With no latest tracking record, fallback text saying there is no tracking information
		// yet is shown instead.
		if (kd100_latest != null){
			String context = kd100_latest.getContext();
			holder.lastOneText.setText(context);
		}else{
			holder.lastOneText.setText("暂无物流信息");
		}
		// Declared final so that the anonymous click listeners below can capture it.
		final String productType = data.getProduct_type();
		String fahuostatus = data.getFahuostatus();
		final String id = data.getId();
		holder.productNameText.setText(names);
		// The check is on fahuostatus, but the text shown is kuaidi_describe. The else branch
		// clears the text so that a recycled row does not keep the previous order's status.
		if (fahuostatus != null && !fahuostatus.equals("")){
			holder.statusText.setText(data.getKuaidi_describe());
		}else{
			holder.statusText.setText("");
		}
		holder.priceText.setText(prices);
		holder.payTimeText.setText(paytime);
		holder.orderCodeText.setText(ordercode);

		// 点击后进入物流详情
		holder.lastOneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is sent under the extra keys "orderid" and "product_type", and the
				// receiving activity must read those same keys.
				Intent my_information_intent = new Intent(activity, My_information_detail.class);
				my_information_intent.putExtra("orderid", id);
				my_information_intent.putExtra("product_type", productType);
				activity.startActivity(my_information_intent);
			}
		});
		// Only the value 1 shows the label. INVISIBLE, not GONE, keeps the label's space, so rows
		// keep the same layout whether or not the label is shown.
		if (data.getIsChangeAddress()==1){
			holder.editAddressText.setVisibility(View.VISIBLE);
			holder.editAddressText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 修改地址
					if (listener != null){
						// The id is read from the entry captured at bind time, so it belongs to
						// the row that was tapped.
						listener.onChangeAddress(data.getId());
					}
				}
			});
		}else{
			holder.editAddressText.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Stays null until setOnChangeAddressListener is called, and while it is null, edit-address
	 * taps do nothing.
	 */
	private OnChangeAddressListener listener;

	public void setOnChangeAddressListener(OnChangeAddressListener onChangeAddressListener) {
		this.listener = onChangeAddressListener;
	}

	/**
	 * Callback that receives the id of the order whose delivery address the user chose to change.
	 */
	public interface OnChangeAddressListener{
		void onChangeAddress(String orderId);
	}



}
