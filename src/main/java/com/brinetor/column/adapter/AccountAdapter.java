/*
 * Feeds a list view with charge items, one text cell per item showing the item's name, and styles
 * the item whose id equals the stored goods id differently from all the others. Calling setGoodsId
 * moves the highlight and asks the list to redraw. Each time the highlighted row is bound, its
 * price is passed as a string to the registered PriceListener, so the listener learns the price of
 * the current choice.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.column.R;
import com.brinetor.column.model.ChargeList;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChargeList.Item> items;
	/**
	 * Id of the highlighted item; if no item has this id, every row keeps the plain style and the
	 * listener is never called.
	 */
	private int goodsId;
	private PriceListener priceListener;

	public AccountAdapter(Context context, ArrayList<ChargeList.Item> items, int gid) {
		super();
		this.context = context;
		this.items = items;
		this.goodsId = gid;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
		// Rebinds the visible rows so the old highlight is cleared and the new one is drawn, which
		// also triggers the price callback.
		notifyDataSetChanged();
	}

	public void setPriceListener(PriceListener listener) {
		this.priceListener = listener;
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null)
			return items.get(position);

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change whenever the list order changes.
		if (items != null)
			return position;

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountHolder holder = null;
		if (convertView == null) {
			holder = new AccountHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.column_item_account, parent, false);
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_account_price);

			convertView.setTag(holder);
		} else {
			holder = (AccountHolder) convertView.getTag();
		}

		ChargeList.Item item = items.get(position);
		holder.priceView.setText(item.getName());

		// Both branches set the color and background because a recycled row keeps whatever style
		// it last had.
		if (item.getId() == goodsId) {
			holder.priceView.setTextColor(0xFFFFFFFF);
			holder.priceView.setBackgroundResource(R.drawable.rectangle_orange_5dp);
			// The callback fires on every bind of the selected row, for example after scrolling
			// back to it or after each notifyDataSetChanged, so it may repeat for the same item.
			if (priceListener != null)
				priceListener.onPriceFound(item.getPrice() + "");
		} else {
			holder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff6b49));
			holder.priceView.setBackgroundResource(R.drawable.rectangle_orange_border_5dp);
		}

		return convertView;
	}

	class AccountHolder {
		TextView priceView;
	}

	public interface PriceListener {
		public void onPriceFound(String price);
	}
}
