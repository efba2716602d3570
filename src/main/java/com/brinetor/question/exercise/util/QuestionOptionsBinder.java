/*
 * Fills a layout with clickable rows for a question's options A to F, taken from a map of option
 * strings. For each key whose value is non-empty, it inflates a row with a letter image and a text
 * view. The row is tagged with the option's 1-based index and given the shared click listener.
 * Both the row and its image are appended to caller-supplied lists. Finally the layout is cleared
 * and refilled with every row in the container list. The option text is JSON that is parsed into
 * content items and rendered as plain text.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;

import java.util.List;
import java.util.Map;

/**
 * 习题选项绑定器，将习题具体选项内容（字符串）填充到界面中
 */
public class QuestionOptionsBinder {
	
	/**
	 * 选项A的标识整数
	 */
	public static final int OPTION_INDEX_A = 1;
	
	/**
	 * 选项B的标识整数
	 */
	public static final int OPTION_INDEX_B = 2;
	
	/**
	 * 选项C的标识整数
	 */
	public static final int OPTION_INDEX_C = 3;
	
	/**
	 * 选项D的标识整数
	 */
	public static final int OPTION_INDEX_D = 4;
	
	/**
	 * 选项E的标识整数
	 */
	public static final int OPTION_INDEX_E = 5;
	
	/**
	 * 选项F的标识整数
	 */
	public static final int OPTION_INDEX_F = 6;
	
	/**
	 * The six itemMap keys below are looked up in order A to F.
	 */
	private static final String ITEM_A_KEY = "item_a";
	
	private static final String ITEM_B_KEY = "item_b";
	
	private static final String ITEM_C_KEY = "item_c";
	
	private static final String ITEM_D_KEY = "item_d";
	
	private static final String ITEM_E_KEY = "item_e";
	
	private static final String ITEM_F_KEY = "item_f";
	
	/**
	 * 绑定习题选项字符串到界面中
	 * 
	 * @param containingLayout 包裹选项容器的容器
	 * @param optionsContainers 存放生成的选项容器的列表，便于用户点击选择选项
	 * @param optionsImages 存放生成的选项字符图片的列表，便于用户点击选择选项
	 * @param itemMap 包含习题选项字符串的数据映射表
	 * @param clickListener 各个选项的点击监听器
	 */
	public static void bindOptions(Context context, LinearLayout containingLayout,
			List<LinearLayout> optionsContainers, List<ImageView> optionsImages,
			Map<String, Object> itemMap, View.OnClickListener clickListener) {
		// Each of the six keys must be present in itemMap, because toString is called on the
		// looked-up value. An empty string skips that option.
		LayoutInflater inflater = LayoutInflater.from(context);
		TypedArray optionStyles = obtainOptionStyles(context);
		
		//根据不同的选项参数生成对应的选项按钮
		if (itemMap.get(QuestionOptionsBinder.ITEM_A_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_A_KEY, OPTION_INDEX_A, clickListener);
		}
		
		if (itemMap.get(QuestionOptionsBinder.ITEM_B_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_B_KEY, OPTION_INDEX_B, clickListener);
		}
		
		if (itemMap.get(QuestionOptionsBinder.ITEM_C_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_C_KEY, OPTION_INDEX_C, clickListener);
		}
		
		if (itemMap.get(QuestionOptionsBinder.ITEM_D_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_D_KEY, OPTION_INDEX_D, clickListener);
		}
		
		if (itemMap.get(QuestionOptionsBinder.ITEM_E_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_E_KEY, OPTION_INDEX_E, clickListener);
		}
		
		if (itemMap.get(QuestionOptionsBinder.ITEM_F_KEY).toString().length() > 0) {
			addOptionView(context, inflater, optionStyles, optionsImages,
					optionsContainers, itemMap, ITEM_F_KEY, OPTION_INDEX_F, clickListener);
		}
		
		//将生成的选项按钮加入容器
		containingLayout.removeAllViews();
		for (int i = 0; i < optionsContainers.size(); i++) {
			containingLayout.addView(optionsContainers.get(i));
		}
	}
	
	/**
	 * Attribute order fixes the lookup index: position 0 is A through position 5 is F. This is
	 * what optionIndex - 1 relies on.
	 */
	private static TypedArray obtainOptionStyles(Context context) {
		return context.obtainStyledAttributes(new int[] {
				R.attr.drawable_option_a,
				R.attr.drawable_option_b,
				R.attr.drawable_option_c,
				R.attr.drawable_option_d,
				R.attr.drawable_option_e,
				R.attr.drawable_option_f
			});
	}
	
	/**
	 * Rows are appended only for non-empty options, so list positions can differ from option
	 * indices. Example: with A empty, B sits at list position 0 but carries tag 2. Click handling
	 * should read the tag.
	 */
	private static void addOptionView(Context context,
			LayoutInflater inflater, TypedArray optionStyles,
			List<ImageView> optionsImages, List<LinearLayout> optionsContainers,
			Map<String, Object> itemMap, String option_name, int optionIndex,
			View.OnClickListener clickListener) {
		// Inflated with no parent, so the layout params are set explicitly below.
		LinearLayout optionContainer = (LinearLayout) inflater.inflate(R.layout.question_layout_option, null);
		optionContainer.setOnClickListener(clickListener);
		// The click listener can read this Integer tag to tell which option was chosen.
		optionContainer.setTag(Integer.valueOf(optionIndex));
		
		// Full width, content height, and a 15dp gap
		// above each option.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DensityUtils.dpToPx(context, 15), 0, 0);
		optionContainer.setLayoutParams(layoutParams);
		
		ImageView btnOption = (ImageView) optionContainer.findViewById(R.id.btn_option);
		TextView txtContent = (TextView) optionContainer.findViewById(R.id.content_option);
		
		// Example: option C has index 3, which reads styled position 2, the drawable_option_c
		// attribute.
		btnOption.setImageResource(optionStyles.getResourceId(optionIndex - 1, R.attr.drawable_option_a));
		optionsImages.add(btnOption);
		
		Question question = new Question();
		// Each option value is itself JSON. It is parsed into a content list and rendered as plain
		// text into the option's TextView.
		List<ContentItem> contents = question.jsonToBean(itemMap.get(option_name).toString());
		QuestionStringFormat format = new QuestionStringFormat(context, contents, txtContent, "");
		format.renderPlain();
		// The container is added after its image, so the two lists grow in step.
		optionsContainers.add(optionContainer);
	}
	
}
