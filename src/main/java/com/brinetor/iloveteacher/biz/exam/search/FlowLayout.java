/*
 * Lays out children left to right and wraps to a new row when the next child, margins included,
 * would pass the width inside the padding. onMeasure applies that rule to size the view from the
 * widest row and the summed row heights, unless a dimension is exact. onLayout repeats the
 * wrapping on measured sizes, records the rows, then places the children row by row. Children need
 * MarginLayoutParams, which generateLayoutParams supplies for XML inflation.
 */
package com.brinetor.iloveteacher.biz.exam.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
  /**
   * These lists run in parallel and are rebuilt by every onLayout: rows.get(i) holds the children
   * of row i, and rowHeights.get(i) holds its tallest child height plus vertical margins.
   */
  private List<List<View>> rows = new ArrayList();
  private List<Integer> rowHeights = new ArrayList();
  
  public FlowLayout(Context context)
  {
    this(context, null);
  }
  
  public FlowLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int width = 0;
    int height = 0;
    int lineWidth = 0;
    int lineHeight = 0;
    int childCount = getChildCount();
    for (int index = 0; index < childCount; index++)
    {
      View child = getChildAt(index);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
      int childWidth = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
      int childHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
      // Start a new row when the child no longer fits into the current one
      if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight())
      {
        // This closes the current row: its width competes for the widest row and its height is
        // added to the total. For example, with an inner width of 280 and children 100 wide, the
        // first two make a row of 200, and the third (200+100=300>280) opens a new row.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        lineWidth = childWidth;
        lineHeight = childHeight;
      }
      else
      {
        lineWidth += childWidth;
        lineHeight = Math.max(lineHeight, childHeight);
      }
      // The last row is not closed by the wrap branch, so it is added here. With no children the
      // loop does not run, and only the padding is measured.
      if (index == childCount - 1)
      {
        width = Math.max(lineWidth, width);
        height += lineHeight;
      }
    }
    // 1073741824 is MeasureSpec.EXACTLY
    setMeasuredDimension(widthMode == 1073741824 ? widthSize : getPaddingLeft() + width + getPaddingRight(),
        heightMode == 1073741824 ? heightSize : getPaddingTop() + height + getPaddingBottom());
  }
  
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    this.rows.clear();
    this.rowHeights.clear();
    int width = getWidth();
    int lineWidth = 0;
    int lineHeight = 0;
    List<View> viewList = new ArrayList();
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = getChildAt(i);
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // This is the same wrap test as in onMeasure, but against getWidth(). If the first child is
      // already too wide, an empty row of height 0 is recorded before it, which adds no space.
      if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight())
      {
        this.rowHeights.add(Integer.valueOf(lineHeight));
        this.rows.add(viewList);
        lineWidth = 0;
        lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
        viewList = new ArrayList();
      }
      lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin;
      lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
      viewList.add(child);
    }
    // The row still open after the loop is stored here, so with no children rows holds a single
    // empty row.
    this.rowHeights.add(Integer.valueOf(lineHeight));
    this.rows.add(viewList);
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int rowCount = this.rows.size();
    for (int i = 0; i < rowCount; i++)
    {
      List<View> row = this.rows.get(i);
      int lineHeight2 = this.rowHeights.get(i).intValue();
      for (int j = 0; j < row.size(); j++)
      {
        View child2 = row.get(j);
        // Children with visibility 8 are not placed and take no horizontal space, although they
        // were still counted when the rows were formed above.
        if (child2.getVisibility() != 8)
        {
          ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)child2.getLayoutParams();
          int leftChild = lp.leftMargin + left;
          int topChild = lp.topMargin + top;
          child2.layout(leftChild, topChild, leftChild + child2.getMeasuredWidth(), topChild + child2.getMeasuredHeight());
          left += child2.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
      }
      // Each row restarts at the left padding and moves down by its recorded height.
      left = getPaddingLeft();
      top += lineHeight2;
    }
  }
  
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
  {
    // Returning MarginLayoutParams lets the casts in onMeasure and onLayout succeed for children
    // inflated from XML attributes.
    return new ViewGroup.MarginLayoutParams(getContext(), attrs);
  }
}
