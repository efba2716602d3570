/*
 * Feeds a list view with one row per calendar class entry, showing its start and end times, class
 * name and chapter name. Tapping a row opens that class's live room through LiveRoomLauncher with
 * the entry's class id. Rows are recycled through a holder stored in each view's tag. The list
 * given to the constructor is the one read on every call.
 */
package com.brinetor.course.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.widgets.customcalendar.CourseCalendar;
import com.brinetor.course.R;
import com.brinetor.course.live.utils.LiveRoomLauncher;

import java.util.ArrayList;

public class CalendarClassListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CourseCalendar.Item> mItems;

	public CalendarClassListAdapter(Context context, ArrayList<CourseCalendar.Item> data) {
		mContext = context;
		mItems = data;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id; with no list the id is 0, matching a count of 0.
		return mItems != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// A fresh row inflates the layout and caches its child views in a holder kept as the view
		// tag, so a recycled row skips the view lookups.
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_item_class_calendar, parent, false);
			viewHolder.lineHeader = convertView.findViewById(R.id.line_header);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.txt_start_time);
			viewHolder.endTime = (TextView) convertView.findViewById(R.id.txt_end_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.subTitle = (TextView) convertView.findViewById(R.id.txt_sub_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		final CourseCalendar.Item item = mItems.get(position);
		// Only the first row hides its top connector line; INVISIBLE rather than GONE keeps the
		// line's space in the layout.
		if (position == 0) {
			viewHolder.lineHeader.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineHeader.setVisibility(View.VISIBLE);
		}

		viewHolder.startTime.setText(item.getBegintime());
		viewHolder.endTime.setText(item.getEndtime());
		viewHolder.title.setText(item.getClassname());
		viewHolder.subTitle.setText(item.getChaptername());

		// A new listener is set on every bind so a recycled row opens the class of the item it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveRoomLauncher.openClassRoom(mContext, item.getClassid());
			}
		});

		return convertView;
	}

	class ItemViewHolder {
		View lineHeader;
		TextView startTime;
		TextView endTime;
		TextView title;
		TextView subTitle;
	}
}
