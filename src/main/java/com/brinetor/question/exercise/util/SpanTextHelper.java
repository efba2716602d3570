/*
 * Builds styled text with SpannableStringBuilder and sets it on a TextView. It can colour or scale
 * a character range, draw a "front/back" progress figure, and write right-answer or answer-result
 * sentences. Spans cover [start, end) with SPAN_EXCLUSIVE_EXCLUSIVE. The highlight colour comes
 * from the current theme's bg_themecolor attribute, and the answer-result sentence also reads
 * txt_red_price. Each TypedArray obtained here is recycled after the text is set.
 */
package com.brinetor.question.exercise.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.brinetor.question.R;

/**
 * 控件文本显示效果辅助类，目前实现了指定文字颜色和文字大小
 */
public class SpanTextHelper {
	
	/**
	 * Colour and scale share the same range. start and end must lie within text with start <= end,
	 * or setSpan throws.
	 */
	public static void setColorAndScaleSpan(Context context, String text, int start, int end, int colorId, float scale, TextView target) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		
		ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(colorId));
		builder.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		RelativeSizeSpan span2 = new RelativeSizeSpan(scale);
		builder.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		target.setText(builder);
	}
	
	
	/**
	 * 书写进度，例如"1/20"
	 * 
	 * @param context
	 * @param front
	 * @param back
	 * @param target
	 */
	public static void setOrderProgressText(Context context, String front, String back, TextView target) {
		// Colour comes from the theme attribute rather than a fixed resource, so it follows the
		// active theme.
		TypedArray styles = context.obtainStyledAttributes(new int[] {
				R.attr.bg_themecolor
			});
		
		SpannableStringBuilder builder = new SpannableStringBuilder(front + "/" + back);
		
		ForegroundColorSpan span = new ForegroundColorSpan(styles.getColor(0, R.color.theme));
		// Only the front part is styled. Example: front "3" and back "20" give "3/20", where
		// characters 0 to 1 ("3") are theme-coloured and drawn at 1.9 times size.
		builder.setSpan(span, 0, front.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		RelativeSizeSpan span2 = new RelativeSizeSpan(1.9f);
		builder.setSpan(span2, 0, front.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		target.setText(builder);
		
		styles.recycle();
	}
	
	
	/**
	 * 将TextView中指定编号范围的文字设为颜色ID对应的颜色
	 * 
	 * @param context
	 * @param text 文本内容
	 * @param start 起始位置
	 * @param end 结束位置
	 * @param colorId 颜色ID
	 * @param target
	 */
	public static void setColorSpan(Context context, String text,
			int start, int end, int colorId, TextView target) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// colorId is a colour resource id, resolved through the Resources object here.
		ForegroundColorSpan span = new ForegroundColorSpan(context
				.getResources().getColor(colorId));
		builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		target.setText(builder);
	}
	
	
	/**
	 * 设定文字的伸缩比例
	 * 
	 * @param context
	 * @param text 文本内容
	 * @param start 起始位置
	 * @param end 结束位置
	 * @param scale 伸缩比例
	 * @param target
	 */
	public static void setScaleSpan(Context context, String text,
			int start, int end, float scale, TextView target) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		RelativeSizeSpan span = new RelativeSizeSpan(scale);
		// A scale of 1.0 leaves the size unchanged, and values above 1 enlarge the range.
		builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		target.setText(builder);
	}
	
	
	/**
	 * 将习题的正确答案加载到TextView中
	 * 
	 * @param context
	 * @param txt
	 * @param rightAnswer 正确答案的字符串
	 */
	public static void setRightAnswerText(Context context, TextView txt, String rightAnswer) {
		//x为起始位置，y为结束位置
		Point rightAnswerPos = new Point();
		
		TypedArray styles = context.obtainStyledAttributes(new int[] {
				R.attr.bg_themecolor
			});
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("正确答案是");
		// Start and end offsets are taken before and after the append, so the span fits the answer
		// of any length. The five-character prefix means answer "B" spans 5 to 6.
		rightAnswerPos.x = builder.length();
		builder.append(rightAnswer);
		rightAnswerPos.y = builder.length();
		
		ForegroundColorSpan rightAnswerSpan = new ForegroundColorSpan(styles.getColor(0, R.color.theme));
		builder.setSpan(rightAnswerSpan, rightAnswerPos.x, rightAnswerPos.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		txt.setText(builder);
		
		// Recycled only after the colour has been read and used.
		styles.recycle();
	}
	
	
	/**
	 * 将正确答案与用户的答案结果用带颜色的文本展现
	 * 
	 * @param context
	 * @param txt 显示用的TextView控件
	 * @param rightAnswer 正确答案的字符串
	 * @param userAnswer 本人答案的字符串，为null、空、"default"或"null"时视为未作答
	 */
	public static void setAnswerResultText(Context context, TextView txt,
			String rightAnswer, String userAnswer) {
		//x为起始位置，y为结束位置
		Point rightAnswerPos = new Point();
		// When there is no answer, userAnswerPos stays at its default and no span is applied to
		// it.
		Point userAnswerPos = new Point();
		
		TypedArray styles = context.obtainStyledAttributes(new int[] {
				R.attr.bg_themecolor,
				R.attr.txt_red_price
			});
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("正确答案是");
		rightAnswerPos.x = builder.length();
		builder.append(rightAnswer);
		rightAnswerPos.y = builder.length();
		
		int ansColor = 0;
		
		// null, "default", an empty string and "null" all count as unanswered. The same four
		// checks are repeated below and must stay in sync.
		if (userAnswer == null || userAnswer.equals("default") ||
				userAnswer.length() <= 0 || userAnswer.equals("null")) {
			builder.append(",你未作答本题。");
		} else {
			builder.append(",你的答案是");
			userAnswerPos.x = builder.length();
			builder.append(userAnswer);
			userAnswerPos.y = builder.length();
			builder.append(",回答");
			// Correctness is an exact string match, so "AB" against "BA" counts as wrong.
			if (rightAnswer.equals(userAnswer)) {
				builder.append("正确.");
				ansColor = styles.getColor(0, R.color.theme);
			} else {
				builder.append("错误.");
				// A wrong answer uses the second attribute, txt_red_price. A correct answer reuses
				// the theme colour.
				ansColor = styles.getColor(1, R.color.txt_red_price);
			}
		}
		
		// The right answer is always theme-coloured, whether or not the user answered.
		ForegroundColorSpan rightAnswerSpan = new ForegroundColorSpan(styles.getColor(0, R.color.theme));
		builder.setSpan(rightAnswerSpan, rightAnswerPos.x, rightAnswerPos.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (userAnswer != null && !userAnswer.equals("default")
				&& userAnswer.length() > 0 && !userAnswer.equals("null")) {
			ForegroundColorSpan span2 = new ForegroundColorSpan(ansColor);
			builder.setSpan(span2, userAnswerPos.x, userAnswerPos.y,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		txt.setText(builder);
		
		styles.recycle();
	}
	
}
