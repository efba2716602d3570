/*
 * Lays out children from left to right and starts a new row when the next child, with its margins,
 * would not fit inside the padding. onMeasure measures every child and adds up the row heights to
 * size the view. onLayout then repeats the same wrapping against the actual width, stores rows and
 * row heights in two parallel lists, and places each child. Both passes cast child params to
 * MarginLayoutParams, so every child must carry them.
 */
package com.brinetor.question.exam.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Parallel lists rebuilt on each onLayout: rows.get(i) holds the views of row i, and
	 * rowHeights.get(i) holds that row's height including vertical margins.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();
	private List<Integer> rowHeights = new ArrayList<Integer>();

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/**
		 * 讲所有的childView剪切成行；存储至rows
		 */
		rows.clear();
		rowHeights.clear();
		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;
		List<View> lineViews = new ArrayList<View>();

		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Example: a width of 320 with padding 10 on each side leaves 300. Children 120 wide
			// with margins of 10 take 140 each, so two fit (280) and the third (420) starts a new
			// row.
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			// 容不下拆开
			if (childW + lineWidth + lp.leftMargin + lp.rightMargin > width
					- getPaddingLeft() - getPaddingRight()) {
				// Closes the current row and starts a new one sized by this child. If the very
				// first child is too wide, an empty row of height 0 is stored first, and it takes
				// no vertical space.
				rowHeights.add(lineHeight);

				rows.add(lineViews);

				lineHeight = lp.topMargin + childH + lp.bottomMargin;

				lineWidth = 0;
				lineViews = new ArrayList<View>();
			}

			// 容下
			lineWidth += childW + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childH + lp.topMargin
					+ lp.bottomMargin);
			lineViews.add(child);
		}
		// 循环后没添加直接添加
		rowHeights.add(lineHeight);
		// The last row is never closed inside the loop, so it is added here. With no children this
		// adds one empty row of height 0.
		rows.add(lineViews);
		/**
		 * 设置childView相应位置
		 */

		// 设置childView水平位置
		int left = getPaddingLeft();
		// 设置childView垂直开始位置
		int top = getPaddingTop();

		int lineNums = rows.size();

		for (int i = 0; i < lineNums; i++) {
			List<View> lineViews1 = rows.get(i);
			int rowHeight = rowHeights.get(i);

			// 当前行的所有View；
			for (int j = 0; j < lineViews1.size(); j++) {
				View child = lineViews1.get(j);
				// GONE children are not placed and do not advance left.
				if (child.getVisibility() == GONE) {
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();

				int lc = left + lp.leftMargin;

				int tc = top + lp.topMargin;

				int rc = lc + child.getMeasuredWidth();

				int bc = tc + child.getMeasuredHeight();
				/**
				 * 为子view布局
				 */
				child.layout(lc, tc, rc, bc);

				left += child.getMeasuredWidth() + lp.rightMargin
						+ lp.leftMargin;
			}

			// Each row starts again at the left padding, and top moves down by the tallest child
			// of the row just placed.
			left = getPaddingLeft();
			top += rowHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;// 自己宽度
		int height = 0;// 自己高度

		// 记录每一行的宽度，width不断取最大宽度
		int lineWidth = 0;
		// 每一行高度，累加至高度
		int lineHeight = 0;

		int cCount = getChildCount();// 孩子数

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			// 测量child
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lParams = (MarginLayoutParams) child.getLayoutParams();

			int childW = child.getMeasuredWidth() + lParams.leftMargin
					+ lParams.rightMargin;
			int childH = child.getMeasuredHeight() + lParams.topMargin
					+ lParams.bottomMargin;
			// 换行
			if (lineWidth + childW > widthSize - getPaddingLeft()
					- getPaddingRight()) {
				// Here wrapping uses widthSize from the spec rather than getWidth. When the first
				// child alone overflows, nothing is added to height because lineHeight is still 0.
				width = Math.max(width, lineWidth);

				lineWidth = childW;
				height += lineHeight;

				lineHeight = childH;
			} else {
				// 未换行
				lineWidth += childW;

				lineHeight = Math.max(lineHeight, childH);
			}
			// 最后一个
			if (i == cCount - 1) {
				// The final row is only added once the last child is reached. With zero children,
				// width and height stay 0 and end up as just the padding.
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}
		}
		// 高度通过测量得到，宽度不一定
		width = widthMode == MeasureSpec.EXACTLY ? widthSize : width
				+ getPaddingLeft() + getPaddingRight();
		height = heightMode == MeasureSpec.EXACTLY ? heightSize : height
				+ getPaddingTop() + getPaddingBottom();

		// An EXACTLY spec is used as given. Otherwise the widest row plus horizontal padding and
		// the summed rows plus vertical padding are reported, with no clamping to an AT_MOST
		// limit.
		setMeasuredDimension(width, height);
	}

}
