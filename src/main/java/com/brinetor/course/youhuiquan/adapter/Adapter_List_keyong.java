/*
 * Binds a list of MyDiscountResponse.DataItem coupons to ListView rows, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each row shows the fee, title and validity range
 * and switches between a unit marker and a percent marker by coupon type. Its use button opens
 * UseYouhuiquanActivity with that coupon's id, fee and type and a "from" value of "1".
 */
package com.brinetor.course.youhuiquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.course.R;
import com.brinetor.course.youhuiquan.UseYouhuiquanActivity;
import com.brinetor.course.youhuiquan.model.MyDiscountResponse;

import java.util.List;

/**
 * 可用优惠券的adapter
 */
public class Adapter_List_keyong extends BaseAdapter {

	private Context context;
	/**
	 * Only the reference is stored, so a caller that appends to this same list and then calls
	 * notifyDataSetChanged sees the new rows without building a new adapter.
	 */
	private List<MyDiscountResponse.DataItem> data;

	public Adapter_List_keyong(Context context, List<MyDiscountResponse.DataItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView simply shows no rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (data != null) ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView has no recycled view to offer; otherwise the
		// holder stored in its tag gives the child views without repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.course_item_list_keyong, null);

			holder.priceUnit = convertView.findViewById(R.id.price_unit);
			holder.pricePercent = convertView.findViewById(R.id.price_percent);
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_price);
			holder.kindView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_kind);
			holder.useView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_use);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type "2" shows the percent marker and hides the unit, and any other non-null type does
		// the reverse; a null item or type leaves whatever visibility the recycled row already
		// had.
		if (data.get(position) != null && data.get(position).getType() != null) {
			if (data.get(position).getType().equals("2")) {
				holder.priceUnit.setVisibility(View.GONE);
				holder.pricePercent.setVisibility(View.VISIBLE);
			} else {
				holder.priceUnit.setVisibility(View.VISIBLE);
				holder.pricePercent.setVisibility(View.GONE);
			}
		}

		holder.priceView.setText(data.get(position).getFee());
		holder.kindView.setText(data.get(position).getTitle());
		// The range is the two strings joined by a hyphen with no spaces, so effdate "A" and
		// expdate "B" display as "A-B".
		holder.timeView.setText(data.get(position).getEffdate() +"-"+ data.get(position).getExpdate());
		// The listener is replaced on every bind, so a recycled row always opens the coupon now at
		// this position, captured through the final parameter.
		holder.useView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent u_intent = new Intent(context, UseYouhuiquanActivity.class);
				u_intent.putExtra("", data.get(position).getId());
				u_intent.putExtra("", data.get(position).getFee());
				u_intent.putExtra("from", "1");
				// Passes the same type value that chose the price marker above.
				u_intent.putExtra("type", data.get(position).getType());
				context.startActivity(u_intent);

			}
		});

		return convertView;

	}

	class ViewHolder {
		View priceUnit;
		View pricePercent;
		TextView priceView;
		TextView kindView;
		TextView useView;
		TextView timeView;
	}

}
