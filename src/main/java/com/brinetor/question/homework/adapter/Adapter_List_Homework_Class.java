/*
 * Backs a list of classes: each row shows a class name, a classmate count and a homework status
 * line. Each row takes one of four themed backgrounds in turn, and tapping its background opens
 * HomeworkListActivity for that class. The list is taken by reference in the constructor and only
 * read; getCount, getItem and getItemId treat a null list as empty. getView reuses a recycled
 * row's ViewHolder from its tag, so child views are found once per inflated row rather than on
 * every bind.
 */
package com.brinetor.question.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.homework.HomeworkListActivity;
import com.brinetor.question.homework.model.ClassListResponse.DataItem;

import java.util.List;

/**
 * 班级作业列表（即班级列表）的适配器
 */
public class Adapter_List_Homework_Class extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and never copied or changed here, so a caller that changes it has to
	 * notify the adapter for rows to redraw.
	 */
	private List<DataItem> dataList;

	public Adapter_List_Homework_Class(Context context,
			List<DataItem> dataList) {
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
			// The row id is just the position, so ids shift when entries are inserted or removed.
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// 1. 实例化视图容器类
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolder();
			// 初始化布局、获取子元素控件
			convertView = View.inflate(context,
					R.layout.question_item_fragment_homework_list, null);
			// 设置holder
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.linear_item_list_homework_bg);
			holder.classNameView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_classname);
			holder.studentCountView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_studentcount);
			holder.newTagView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_new);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_state);
			// 把holder放入到convertView缓存起来
			convertView.setTag(holder);
		} else {
			// 若已经有缓存的holder，则不需要重新加载渲染，直接取出即可
			holder = (ViewHolder) convertView.getTag();
		}
		// 2. 设置（或重置）视图容器类内的变量为当前取出item对应的值
		final DataItem item = dataList.get(position);
		// 2.1 设置班级名称
		holder.classNameView.setText(item.getClassname());
		// 2.2 设置同班同学人数
		holder.studentCountView
				.setText("你共有" + item.getCount() + "个同班同学");
		// 2.3 设置完成的状态信息
		switch (item.getState()) {
		// 0：班级暂时没有作业
		case 0:
			holder.newTagView.setVisibility(View.GONE);
			holder.stateView.setText("班级暂时没有作业");
			break;
		// 1：作业已完成
		case 1:
			holder.newTagView.setVisibility(View.GONE);
			holder.stateView.setText("作业已完成");
			break;
		// 2：作业需要在截止时间前提交
		case 2:
			holder.newTagView.setVisibility(View.VISIBLE);
			holder.stateView.setText("需要在" + item.getTime() + "前提交");
			break;
		// Any other state changes neither the new tag nor the status text.
		default:
			break;
		}
		// 3. 设置背景图
		TypedArray typedArray = context.obtainStyledAttributes(new int[] {
				R.attr.img_img_class1, R.attr.img_img_class2,
				R.attr.img_img_class3, R.attr.img_img_class4 });
		// Backgrounds cycle every four rows: position 5 gives 5 % 4 = 1, so it uses the
		// img_img_class2 theme attribute, or img_class2 when the theme leaves that attribute
		// unset.
		int modulus = position % 4;
		switch (modulus) {
		case 0:
			holder.background.setBackgroundResource(typedArray.getResourceId(0,
					R.drawable.img_class1));
			break;
		case 1:
			holder.background.setBackgroundResource(typedArray.getResourceId(1,
					R.drawable.img_class2));
			break;
		case 2:
			holder.background.setBackgroundResource(typedArray.getResourceId(2,
					R.drawable.img_class3));
			break;
		case 3:
			holder.background.setBackgroundResource(typedArray.getResourceId(3,
					R.drawable.img_class4));
			break;
		}
		// 4. 设置单项点击监听事件
		holder.background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到作业列表
				Intent intent = new Intent(context,
						HomeworkListActivity.class);
				// The class id is read from the list at tap time, not from item, so it comes from
				// whatever entry sits at this position when the row is tapped.
				intent.putExtra("classid", dataList.get(position).getClassid());
				context.startActivity(intent);
			}
		});
		// 最后：返回当前项的视图
		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById; it is stored as the row's tag.
	 */
	class ViewHolder {
		/** 背景 */
		LinearLayout background;
		/** 班级名称 */
		TextView classNameView;
		/** 同班同学人数 */
		TextView studentCountView;
		/** 有待提交作业时显示的标记 */
		TextView newTagView;
		/** 作业状态 */
		TextView stateView;
	}

}
