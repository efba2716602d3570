/*
 * Binds UsedDiscountResponse.Data coupons to ListView rows inflated from course_item_list_shixiao,
 * reusing rows through a ViewHolder kept in each row's tag. Each row shows the fee, title and
 * validity range and chooses a unit or percent marker by coupon type. The action text is set from
 * the isused value, and no click handling is attached.
 */
package com.brinetor.course.youhuiquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.course.R;
import com.brinetor.course.youhuiquan.model.UsedDiscountResponse;

import java.util.List;

/**
 * 不可用的优惠券的adapter
 *
 */
public class UsedDiscountAdapter extends BaseAdapter {
	private Context context;
	private List<UsedDiscountResponse.Data> data;

	public UsedDiscountAdapter(Context context, List<UsedDiscountResponse.Data> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.course_item_list_shixiao, null);

			holder.priceUnit = convertView.findViewById(R.id.price_unit);
			holder.pricePercent = convertView.findViewById(R.id.price_percent);
			// This layout uses the same view ids as the available-coupon row, so the holder is
			// filled the same way as in Adapter_List_keyong.
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_price);
			holder.kindView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_kind);
			holder.useView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_use);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_item_list_keyong_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data != null && data.get(position) != null) {
			// Calling equals on the literal means a null type falls into the unit branch instead
			// of throwing.
			if ("2".equals(data.get(position).getType())) {
				// 显示折扣.
				holder.priceUnit.setVisibility(View.GONE);
				holder.pricePercent.setVisibility(View.VISIBLE);
			} else {
				holder.priceUnit.setVisibility(View.VISIBLE);
				holder.pricePercent.setVisibility(View.GONE);
			}
		}

		holder.priceView.setText(data.get(position).getFee());
		holder.kindView.setText(data.get(position).getTitle());
		// Validity is shown as effdate and expdate joined by a hyphen.
		holder.timeView.setText(data.get(position).getEffdate() + "-" + data.get(position).getExpdate());
		// Only the values "1" and "2" set the text; any other value leaves the text a recycled row
		// already carried.
		if (data.get(position).getIsused().equals("1")) {
			holder.useView.setText("");
		}
		else if(data.get(position).getIsused().equals("2"))
		{
			holder.useView.setText("");
		}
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
