/*
 * Backs the answer-card grid for a homework set: each cell shows the question number, a state
 * image chosen through getStateLevel, and, when the local database holds shared statistics for the
 * question, either a subjective marker or the share of wrong answers. Each entry is a map read by
 * the keys answer, result, questionid, questionitemid and objective, and the statistics map is
 * read by count and error. replaceData swaps the held list's contents in place and asks the grid
 * to redraw.
 */
package com.brinetor.question.homework.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;

import java.util.List;
import java.util.Map;

/**
 * 作业答题卡网格的适配器
 */
public class HomeworkGridAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> dataList;
	private DBQuestionUtils dbUtils;

	public HomeworkGridAdapter(Context context,
			List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		dbUtils = new DBQuestionUtils(context);
	}

	/**
	 * Copies into the existing list, so the list given to the constructor must be non-null and
	 * modifiable, and newList must be a different list, since clear runs first.
	 */
	public void replaceData(List<Map<String, Object>> newList) {
		dataList.clear();
		dataList.addAll(newList);
		notifyDataSetChanged();
	}

	/**
	 * 判断对错
	 * 
	 * @param answer
	 *            ：答题状态：done：表示已经做完；default:表示未做
	 * @param result
	 *            ：答题答案：1：表示做对了；2：表示做错了
	 * @return 图片等级
	 */

	private int getStateLevel(String answer, String result) {
		// 设置状态
		// 1. 未做
		int state = 0;
		// An unanswered "default" gives level 4; otherwise result "1" gives 2, "2" gives 3 and
		// anything else 0. The switch below then replaces that with 5 whenever answer is "done",
		// so result does not matter then: answer "done" with result "2" returns 5, while answer
		// "x" with result "2" returns 3.
		if (answer.equals("default")) {
			state = 4;
		} else {
			state = 0;
			// 2.1 做对了
			if (result.equals("1")) {
				state = 2;
			}
			// 2.2 做错了
			else if (result.equals("2")) {
				state = 3;
			}
		}
		switch (answer) {
		// 1. 做完了
		case "done":
			state = 5;
			break;
		default:
			break;
		}
		return state;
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

	/**
	 * 获取到当前item的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 1. 初始化并获取视图容器中的元素
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.question_item_grid_card_homework, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_item_grid_card);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_item_grid_card);
			holder.percentView = (TextView) convertView
					.findViewById(R.id.txt_item_grid_card_percent);
			// Captured once at inflation so a cell recycled from an unanswered question can drop
			// its red colour.
			holder.defaultTitleColors = holder.titleView.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 2. 获取当前项的题目位置信息
		holder.titleView.setText((position + 1) + "");
		// 2.1 当前项的作答情况
		Map<String, Object> currentMap = dataList.get(position);
		// Each of these keys must be present and non-null, since toString is called on every
		// value.
		String answer = currentMap.get("answer").toString();
		String result = currentMap.get("result").toString();
		// 2.2 该题的题目id和小题目id
		String questionId = currentMap.get("questionid").toString();
		String itemId = currentMap.get("questionitemid").toString();
		// 2.3 若当前没做，则位置的 颜色为红色
		if (answer.equals("default")) {
			TypedArray typedArray = context
					.obtainStyledAttributes(new int[] { R.attr.txt_red_default_answer });
			holder.titleView.setTextColor(typedArray.getColor(0, context
					.getResources().getColor(R.color.txt_red_default_answer)));
			typedArray.recycle();
		} else {
			holder.titleView.setTextColor(holder.defaultTitleColors);
		}
		// 3.3 设置图片
		holder.imageView.setImageLevel(getStateLevel(answer, result));
			// 2.3 查询这题是否在数据库有对错记录
		Map<String, Object> map2 = dbUtils.queryGlobalStats(questionId, itemId);
		// With no stats record, the percentage text is cleared and the cell is returned.
		if (map2 == null) {
			holder.percentView.setText("");
			return convertView;
		}

		// 4. 设置文字（错误率）
		try {
			TypedArray h = context
					.obtainStyledAttributes(new int[]{R.attr.txt_homework_zhuguan});
			TypedArray z = context
					.obtainStyledAttributes(new int[]{R.attr.txt_zhiboke});
			// 统计总人数
			float count = Float.valueOf(map2.get("count").toString());
			// 是否是主观题
			String objective = currentMap.get("objective").toString();

			if ("0".equals(objective)) {
				// 主观题只显示“主观”
				holder.percentView.setText("主观");
				holder.percentView.setTextColor(h.getColor(0, context.getResources().getColor(R.color.color_line)));
			} else {
				// 统计错误人数
				Float error = Float.valueOf(map2.get("error").toString());
				// Float division, then truncation: 7 errors out of 40 gives 17.5, shown as 17%.
				int pc = (int) (error / count * 100);
				holder.percentView.setText(pc + "%");
				holder.percentView.setTextColor(z.getColor(0, context.getResources().getColor(R.color.txt_gray_class)));
			}
			h.recycle();
			z.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		/** 显示习题背景图的图片框（包括对错） */
		ImageView imageView;
		/** 显示当前题号位置的文本框 */
		TextView titleView;
		/** The title's text colours as inflated from the layout */
		ColorStateList defaultTitleColors;
		/** 显示当前题的错误率 */
		TextView percentView;
	}

}
