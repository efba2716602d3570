/*
 * ListView adapter that shows each Teacherchapters.Item as a row with its class name and begin
 * time. getView inflates a row only when the list offers no recycled view, and it keeps the two
 * TextViews in a holder stored as the view's tag, so rebinding only sets text.
 */
package com.brinetor.course.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.course.R;
import com.brinetor.course.live.bean.Teacherchapters;

import java.util.List;

public class TeacherRecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<Teacherchapters.Item> items;
	public TeacherRecordAdapter(Context context, List<Teacherchapters.Item> items){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem and getItemId then return null and 0.
		return items!=null?items.size():0;
	}
	@Override
	public Object getItem(int position) {
		return items!=null?items.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return items!=null?position:0;
	}
	class TeacherRecordViewHolder{
		TextView titleText;
		TextView dateText;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherRecordViewHolder holder;
		if(convertView == null){
			holder = new TeacherRecordViewHolder();
			convertView = View.inflate(context, R.layout.course_item_teacher_class_record, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_item_teacher_class_record_title);
			holder.dateText = (TextView) convertView.findViewById(R.id.txt_item_teacher_class_record_date);
			convertView.setTag(holder);
		}
		else{
			holder = (TeacherRecordViewHolder) convertView.getTag();
		}
		// Items cannot be null here, because getCount reports rows only for a non-null list.
		Teacherchapters.Item item = items.get(position);
		holder.titleText.setText(item.getClassname());
		holder.dateText.setText(item.getBegintime());
		return convertView;
	}


}
