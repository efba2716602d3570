/*
 * Shows an order's tracking steps as a timeline. Each row shows a step's text and time, and runs
 * of text that look like phone numbers become tappable tel: links. The constructor resolves three
 * theme attributes into a TypedArray, and getView and linkifyPhone read it by index: 0 colors the
 * first row, 1 colors the other rows, and 2 colors links. The row at position 0 gets the
 * in-progress marker and the last row hides its bottom line, so the order of the list decides
 * which step is drawn as the current one.
 */
package com.brinetor.course.live.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.course.R;
import com.brinetor.course.live.bean.OrderDetail;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class My_information_detail_adapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-private, and the entry at index 0 is drawn as the current step.
	 */
	List<OrderDetail.Data.Kd100_data.LastResult.Reault_Data> details;
	private LayoutInflater inflater;
	/**
	 * Indexes follow attrs_theme_text: 0 is txt_theme, 1 is txt_second, 2 is txt_telphone.
	 */
	private TypedArray styles;

	public My_information_detail_adapter(Context context, List<OrderDetail.Data.Kd100_data.LastResult.Reault_Data> list) {
		this.context = context;
		this.details = list;
		int[] attrs_theme_text = new int[] { R.attr.txt_theme, R.attr.txt_second, R.attr.txt_telphone };
		// styles集合包含了attrs_theme_text数组中的属性
		styles = context.obtainStyledAttributes(attrs_theme_text);
	}

	// 将字符串进行正则判断加超级链接
	public void linkifyPhone(String str, TextView textView) {
		// A match starts with 1 or 861, then 3, 5 or 8, then nine digits. For example,
		// "15000000000" matches as 1, then 5, then nine zeros, which is 11 digits in all.
		String regex = "(1|861)(3|5|8)\\d{9}$*"; // 手机号的正则表达式
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		while (matcher.find()) {
			// Each match gets its own URLSpan with a tel: target over exactly the matched
			// characters. Overriding updateDrawState draws the link in theme color index 2 with no
			// underline.
			style.setSpan(new URLSpan("tel:" + matcher.group()) {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(styles.getColor(2, Color.BLACK));
					ds.setUnderlineText(false);
				}
			}, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Spans only receive taps once LinkMovementMethod is set, and this happens only when
			// at least one match is found.
			textView.setMovementMethod(LinkMovementMethod.getInstance());// 添加这句代码就可以了
		}
		textView.setText(style);
	}

	@Override
	public int getCount() {
		return details!=null?details.size():0;
	}

	@Override
	public Object getItem(int position) {
		return details!=null?details.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return details!=null?position:0;
	}

	class DetailViewHolder {
		TextView titleText;
		TextView timeText;
		View bottomLine;
		RelativeLayout doneLayout;
		RelativeLayout doingLayout;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			holder = new DetailViewHolder();
			convertView = View.inflate(context,R.layout.course_item_information_detail,null);

			holder.titleText = (TextView) convertView.findViewById(R.id.tv_information_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_information_time);
			holder.bottomLine = convertView.findViewById(R.id.view_bottom);
			holder.doneLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_done);
			holder.doingLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_doing);

			convertView.setTag(holder);
		}else{
			holder = (DetailViewHolder) convertView.getTag();
		}
		OrderDetail.Data.Kd100_data.LastResult.Reault_Data data = details.get(position);
		String context = data.getContext();
		String ftime = data.getFtime();
		holder.titleText.setText(context);

		// linkifyPhone sets the same text again as a spannable, so its version is what the row
		// finally shows.
		linkifyPhone(context, holder.titleText);
		holder.timeText.setText(ftime);
		// Position 0 is checked first, so in a one-element list that single row takes this branch,
		// even though it is also the last row, and keeps its bottom line.
		if (position == 0) {
			// 最后一个
			holder.doingLayout.setVisibility(View.VISIBLE);
			holder.doneLayout.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.titleText.setTextColor(styles.getColor(0, Color.BLACK));
			holder.timeText.setTextColor(styles.getColor(0, Color.BLACK));
		} else if(position == details.size()-1){
			holder.bottomLine.setVisibility(View.GONE);
			holder.doingLayout.setVisibility(View.GONE);
			holder.titleText.setTextColor(styles.getColor(1, Color.BLACK));
			holder.timeText.setTextColor(styles.getColor(1, Color.BLACK));
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.doingLayout.setVisibility(View.GONE);
			holder.doneLayout.setVisibility(View.VISIBLE);
			holder.titleText.setTextColor(styles.getColor(1, Color.BLACK));
			holder.timeText.setTextColor(styles.getColor(1, Color.BLACK));
		}
		return convertView;
	}
}
