/*
 * Builds a row of tappable text labels from a list of maps, where each map key becomes a label's
 * tag and each map value its displayed text, with thin dividers between the maps' labels.
 * setLevels rebuilds the whole row and stores the listener. A tap reports the label's tag to that
 * listener and then recolors the labels through setSelectedItem so the matching one takes the
 * selected color.
 */
package com.brinetor.iloveteacher.biz.Live.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamLevelView extends LinearLayout {

	/**
	 * Holds the labels in creation order, without the dividers; setSelectedItem scans only this
	 * list.
	 */
	private List<TextView> levelViews;
	private Context context;
	OnLevelSelectedListener listener;
	/**
	 * The three colors come from styled attributes, falling back to gray, black and blue when an
	 * attribute is absent.
	 */
	private int dividerColor;
	private int textColor;
	private int selectedColor;
	private LinearLayout container;

	public ExamLevelView(Context context) {
		this(context, null);
	}

	public ExamLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this view as root attaches the layout's content directly, so container is
		// looked up inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.view_exam_level, this);
		container = (LinearLayout) view.findViewById(R.id.container);
		levelViews = new ArrayList<TextView>();

		// Attributes are read by index 0, 1 and 2, so they follow the order of entries in the
		// ExamLevelView styleable.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ExamLevelView);
		if (arr != null) {
			dividerColor = arr.getColor(0, Color.GRAY);
			textColor = arr.getColor(1, Color.BLACK);
			selectedColor = arr.getColor(2, Color.BLUE);
		}
	}

	/**
	 * Clears both the label list and the container first, so calling this again replaces the row
	 * instead of appending to it. More than three maps shrink the text, e.g. four maps give size
	 * 13 and three give 15.
	 */
	public void setLevels(List<Map<String, String>> levels, OnLevelSelectedListener listener) {
		this.listener = listener;
		levelViews.clear();
		container.removeAllViews();
		int textSize;
		if (levels.size() > 3) {
			textSize = 13;
		} else {
			textSize = 15;
		}

		for (int i = 0; i < levels.size(); i++) {
			// Every key of a map becomes its own label; the key is stored as the tag and the value
			// is shown as text.
			for (String value : levels.get(i).keySet()) {
				TextView tv = createLevelView(context, levels.get(i).get(value), value, textSize);
				levelViews.add(tv);
				container.addView(tv);
				// A divider follows the labels of every map except the last, e.g. three
				// single-entry maps give label, divider, label, divider, label.
				if (i < levels.size() - 1) {
					container.addView(createDivider(context));
				}
			}
		}
		invalidate();
	}

	/**
	 * Zero width with weight 1 makes the labels share the container's space equally.
	 */
	private TextView createLevelView(Context context, String name, String value, int textSize) {
		final TextView tv = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		tv.setLayoutParams(layoutParams);
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		tv.setText(name);
		tv.setGravity(Gravity.CENTER);
		tv.setTag(value);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing at all, not even the highlight.
				if (listener != null) {
					listener.onLevelSelected(tv.getTag().toString());
					setSelectedItem(tv.getTag().toString());
				}
			}
		});
		return tv;
	}

	/**
	 * Width is 2 raw pixels, while the 10 dp top and bottom margins are converted to pixels by
	 * DensityUtil.
	 */
	private TextView createDivider(Context context) {
		TextView tv = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(2, LayoutParams.MATCH_PARENT);
		int value = DensityUtil.dip2px(context, 10);
		layoutParams.setMargins(0, value, 0, value);
		tv.setLayoutParams(layoutParams);
		tv.setBackgroundColor(dividerColor);
		return tv;
	}

	/**
	 * Every label whose tag equals value gets selectedColor and all others are reset to textColor;
	 * a value that matches no tag, such as null, leaves every label in textColor.
	 */
	final void setSelectedItem(String value) {
		if (levelViews.size() > 0) {
			for (int i = 0; i < levelViews.size(); i++) {
				TextView tv = levelViews.get(i);
				String tag = tv.getTag().toString();
				if (tag != null && tag.equals(value)) {
					tv.setTextColor(selectedColor);
				} else {
					tv.setTextColor(textColor);
				}

			}
		}
	}
}
