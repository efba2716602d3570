/*
 * Backs a list of homework notices, filling each row with a class name, a creation time and the
 * message content from the matching Data entry. Rows are recycled through a ViewHolder kept in the
 * row's tag, and a null list counts as empty.
 */
package com.brinetor.question.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.homework.model.HomeworkMsgResponse.Data;

import java.util.List;

/**
 * （作业）通知消息列表的适配器
 */
public class HomeworkMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and only read; changes to it show once the adapter is notified.
	 */
	private List<Data> dataList;

	public HomeworkMsgAdapter(Context context, List<Data> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		if (dataList != null) {
			return dataList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (dataList != null) {
			return dataList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (dataList != null) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// 1. 实例化视图容器类
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolder();
			// 初始化布局、获取子元素控件
			convertView = View.inflate(context,
					R.layout.question_item_list_fragment_homework_notification, null);
			// 设置holder
			holder.classView = (TextView) convertView
					.findViewById(R.id.txt_item_homework_notify_class);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_item_homework_notify_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.txt_item_homework_notify_content);
			// 把holder放入到convertView缓存起来
			convertView.setTag(holder);
		} else {
			// 若已经有缓存的holder，则不需要重新加载渲染，直接取出即可
			holder = (ViewHolder) convertView.getTag();
		}
		// 2. 设置（或重置）视图容器类内的变量为当前取出item对应的值
		Data item = dataList.get(position);
		holder.classView.setText(item.getClassname());
		holder.timeView.setText(item.getCreatetime());
		holder.contentView.setText(item.getContent());
		// 最后：返回当前项的视图
		return convertView;
	}

	/**
	 * Caches the three text views of a row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		/** 班级名称 */
		TextView classView;
		/** 通知时间 */
		TextView timeView;
		/** 通知内容 */
		TextView contentView;
	}

}
