/*
 * Backs the list of homework jobs for one class: each row shows the job name, its creation time,
 * its deadline and a coloured status word taken from jobstate. Taps are not handled here but
 * forwarded to an ItemClickListener set through setClickListener. The callback is chosen from
 * jobstate and jobtype, and the class id given to the constructor is passed along for jobtype "3".
 * Rows are recycled through a ViewHolder stored in the row's tag, so the status text and the row
 * listener are cleared before each bind.
 */
package com.brinetor.question.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.homework.model.HomeworkListResponse.DataItem;

import java.util.List;

/**
 * 作业列表的适配器
 */
public class Adapter_List_Homework_List extends BaseAdapter {

	/**
	 * May stay null; every row listener checks it only when tapped, so it can be set before or
	 * after the list is shown.
	 */
	public ItemClickListener clickListener;
	private Context context;
	private List<DataItem> dataList;
	private String classid;

	public void setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * One of these methods runs per tap on a row with a known jobstate, and onClassOpened takes
	 * precedence for jobtype "3" in every state.
	 */
	public interface ItemClickListener {
		/** 点击作业类型为3的单项 */
		public void onClassOpened(String classId, String jobId);

		/** 点击未完成的作业 */
		public void onJobSubmitted(String jobId, String jobName);

		/** 点击已完成或已补交的作业 */
		public void onJobViewed(String jobId, String jobName);
	}

	public Adapter_List_Homework_List(Context context,
			List<DataItem> dataList, String classid) {
		this.context = context;
		this.dataList = dataList;
		this.classid = classid;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// 1. 实例化视图容器类
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolder();
			// 初始化布局、获取子元素控件
			convertView = View.inflate(context,
					R.layout.question_item_homework_list_list, null);
			// 设置holder
			holder.stateView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_state);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_list_name);
			holder.startView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_list_start);
			holder.endView = (TextView) convertView
					.findViewById(R.id.txt_item_list_homework_list_end);
			// 把holder放入到convertView缓存起来
			convertView.setTag(holder);
		} else {
			// 若已经有缓存的holder，则不需要重新加载渲染，直接取出即可
			holder = (ViewHolder) convertView.getTag();
		}
		// 2. 设置（或重置）视图容器类内的变量为当前取出item对应的值
		final DataItem item = dataList.get(position);
		holder.nameView.setText(item.getJobname());
		holder.startView.setText(item.getCreatetime());
		holder.endView.setText(item.getDendline());
		// 2.1 设置完成的状态信息
		TypedArray typedArray = context.obtainStyledAttributes(new int[] {
				R.attr.exercise_CricleProgressColor, R.attr.bg_themecolor });
		Resources resources = context.getResources();
		String jobstate = item.getJobstate();
		// A null, empty or unlisted jobstate shows no state text and sets no click listener.
		holder.stateView.setText("");
		convertView.setOnClickListener(null);
		if (jobstate == null || jobstate.equals("")) {
		} else {
			switch (jobstate) {
			// 0：未完成
			case "0":
				holder.stateView.setText("未完成");
				holder.stateView
						.setTextColor(typedArray.getColor(0, resources.getColor(R.color.exercise_CricleProgressColor)));
				// 2.2 设置点击事件
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							// With jobstate "0", jobtype "3" opens the class with this adapter's
							// classid and the job id; any other jobtype asks to submit the job.
							if (item.getJobtype().equals("3")) {// 作业类型为3
								clickListener.onClassOpened(classid,
										item.getId());
							} else {
								clickListener.onJobSubmitted(item.getId(),
										item.getJobname());
							}
						}
					}
				});
				break;
			// 1：已完成
			case "1":
				holder.stateView.setText("已完成");
				holder.stateView
						.setTextColor(typedArray.getColor(1, resources.getColor(R.color.theme)));
				// 2.2 设置点击事件
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							// Finished jobs differ from unfinished ones only in the non-"3"
							// branch: they are viewed rather than submitted.
							if (item.getJobtype().equals("3")) {// 作业类型为3
								clickListener.onClassOpened(classid,
										item.getId());
							} else {
								clickListener.onJobViewed(item.getId(),
										item.getJobname());
							}
						}
					}
				});
				break;
			// 2：已补交
			case "2":
				// A late submission ("2") is shown in the same colour as a finished job and
				// handled on tap exactly like one.
				holder.stateView.setText("已补交");
				holder.stateView
						.setTextColor(typedArray.getColor(1, resources.getColor(R.color.theme)));
				// 2.2 设置点击事件
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							if (item.getJobtype().equals("3")) {// 作业类型为3
								clickListener.onClassOpened(classid,
										item.getId());
							} else {
								clickListener.onJobViewed(item.getId(),
										item.getJobname());
							}
						}
					}
				});
				break;
			}
		}
		typedArray.recycle();
		// 最后：返回当前项的视图
		return convertView;
	}

	class ViewHolder {
		/** 作业状态 */
		TextView stateView;
		/** 作业名称 */
		TextView nameView;
		/** 作业发布时间 */
		TextView startView;
		/** 作业截至日期 */
		TextView endView;
	}

}
