/*
 * Shows the newest class entries of a column in a list. Each entry's title, module title, author,
 * creation time and summary are bound into a row built from one layout. The row's views are looked
 * up once and cached in a holder stored as the view's tag, and later binds reuse that holder.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.column.R;
import com.brinetor.column.model.ColumnIntroduce;

import java.util.List;

public class LatestAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case the list reports no rows and getView is never reached.
	 */
	private List<ColumnIntroduce.Data.NewClass> newClasses;

	public LatestAdapter(Context context, List<ColumnIntroduce.Data.NewClass> newClasses) {
		super();
		this.context = context;
		this.newClasses = newClasses;
	}

	@Override
	public int getCount() {
		if (newClasses != null) {
			return newClasses.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (newClasses != null) {
			// A position outside the list's range throws from List.get rather than returning null.
			return newClasses.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (newClasses != null) {
			// Ids are positions, so they carry no identity of the entry itself.
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LatestHolder holder = null;
		if (convertView == null) {
			holder = new LatestHolder();

			// Inflating against the parent without attaching it lets the row use the parent's
			// layout params while the list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.column_item_latest, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_item_latest_title);
			holder.bookNameView = (TextView) convertView.findViewById(R.id.txt_item_latest_book_name);
			holder.authorView = (TextView) convertView.findViewById(R.id.txt_item_latest_author);
			holder.dateView = (TextView) convertView.findViewById(R.id.txt_item_latest_date);
			holder.summaryView = (TextView) convertView.findViewById(R.id.txt_item_latest_content);
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_latest_main);

			convertView.setTag(holder);
		} else {
			holder = (LatestHolder) convertView.getTag();
		}

		// Unlike the other accessors, there is no null check here; the method is only called for
		// rows that getCount reported.
		ColumnIntroduce.Data.NewClass newClass = newClasses.get(position);

		// The author is prefixed with a dash marker, so an author "X" shows as "-- X".
		holder.authorView.setText("-- " + newClass.getAuthor());
		holder.bookNameView.setText(newClass.getModule_title());
		holder.summaryView.setText(newClass.getSummary());
		// The creation time is shown exactly as stored, with no formatting.
		holder.dateView.setText(newClass.getCreated_time());
		holder.titleView.setText(newClass.getTitle());

		return convertView;
	}

	class LatestHolder {
		TextView titleView;
		TextView bookNameView;
		TextView authorView;
		TextView dateView;
		TextView summaryView;
		LinearLayout mainLayout;
	}

}
