/*
 * Places children left to right and wraps them onto a new row when the next one would pass the
 * available width, with a configurable gap between rows. onMeasure measures the children and adds
 * up the height of the wrapped rows. onLayout repeats the same wrapping to position each child,
 * records how many children each row holds in rowEnds, and saves the content width. justifyRows
 * depends on that saved width and on the last measured child widths, so it belongs after a layout
 * pass. It rebuilds the child list, inserting spacer views so each full row stretches to the
 * content width.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.base.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Gap in pixels added between rows during both measuring and layout; it stays 0 unless the
     * attribute is set.
     */
    private int verticalSpacing = 0;

    List<View> childViews = new ArrayList<View>();
    List<Integer> rowEnds = new ArrayList<Integer>();
    /**
     * Width left between the left and right padding, written by every onLayout and read by
     * justifyRows; it is 0 until the first layout.
     */
    private int contentWidth;

    /**
     * Kept so justifyRows can construct spacer views.
     */
    private Context context;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FlowLayout);
        // Index 0 is the first attribute of the FlowLayout styleable, read as a dimension in whole
        // pixels and defaulting to 0.
        verticalSpacing = a.getDimensionPixelSize(0, 0);

        // A TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();

        // Width comes from the spec size whatever the mode, so the view always claims the full
        // width its parent offers.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Each row's running width starts at the horizontal padding, so a row wraps when padding
        // plus child widths exceed the spec width; maxHeight holds the top of the current row.
        maxWidth = leftPadding + rightPadding;
        int maxHeight = 0 + topPadding;
        int currentRowWidth = maxWidth;
        int currentRowHeight = 0;

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                int childWidth = 0;
                int childHeight = 0;

                // Measure the child.
                final LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    // heightUsed is the height of the rows above, so children in later rows are
                    // offered less height.
                    measureChildWithMargins(child, widthMeasureSpec, 0,
                            heightMeasureSpec, maxHeight);
                    MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                    childWidth = child.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
                    childHeight = child.getMeasuredHeight() + marginParams.topMargin + marginParams.bottomMargin;
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }

                // Start a new row when the child does not fit
                int newWidth = currentRowWidth + childWidth;
                // Example: spec width 400, padding 10 + 10, children 150 wide: 20+150=170, then
                // 320, then 470 > 400, so the third child starts a new row placed below the
                // previous row's tallest child plus verticalSpacing. A child wider than the spec
                // width always triggers a wrap, even as the first child of a row.
                if (newWidth > parentWidth) {
                    maxHeight = maxHeight + currentRowHeight + verticalSpacing;
                    currentRowHeight = 0;
                    currentRowWidth = leftPadding + rightPadding;
                }

                currentRowHeight = Math.max(currentRowHeight, childHeight);

                currentRowWidth += childWidth;
            }
        }

        // With an EXACTLY height the computed content height is ignored; otherwise the height is
        // the accumulated rows plus the last row plus the bottom padding, and an AT_MOST size does
        // not clamp it.
        int height = parentHeightMode == MeasureSpec.EXACTLY ? parentHeightSize : maxHeight + currentRowHeight + bottomPadding;
        // The last "row" will not have been added to maxHeight yet.
        setMeasuredDimension(parentWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int parentLeft = getPaddingLeft();
        final int parentRight = getPaddingRight();
        final int parentTop = getPaddingTop();
        // parent right
        final int parentContentRightBounds = r - l;
        // r - l is the view's own width; subtracting both paddings gives the width that
        // justifyRows fills.
        contentWidth = parentContentRightBounds - parentLeft - parentRight;
        // Rebuilt on every layout pass, with one entry per row holding the number of children
        // placed in it.
        rowEnds.clear();

        int childTop = parentTop;

        // Uses the same wrap rule as onMeasure: comparing padding plus widths with the full view
        // width is equivalent to comparing the widths with the content width.
        int rowWidth = parentLeft + parentRight;
        int childLeft = parentLeft;
        int maxHeight = 0;
        int itemNum = 0;

        for (int index = 0, count = getChildCount(); index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int horizontalMargins;
                int verticalMargins;
                int childLeftWithMargins;
                int childRightWithMargins;
                int childTopWithMargins;
                int childBottomWithMargins;

                final LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                    horizontalMargins = marginParams.leftMargin + marginParams.rightMargin;
                    verticalMargins = marginParams.topMargin + marginParams.bottomMargin;
                    // The frame is shifted by the left and top margins; the right and bottom
                    // margins only count toward occupiedWidth and occupiedHeight, which push the
                    // next child and the next row.
                    childLeftWithMargins = childLeft + marginParams.leftMargin;
                    childTopWithMargins = childTop + marginParams.topMargin;
                    childRightWithMargins = childLeft + marginParams.leftMargin + childWidth;
                    childBottomWithMargins = childTop + marginParams.topMargin + childHeight;
                } else {
                    horizontalMargins = 0;
                    verticalMargins = 0;
                    childLeftWithMargins = childLeft;
                    childTopWithMargins = childTop;
                    childRightWithMargins = childLeft + childWidth;
                    childBottomWithMargins = childTop + childHeight;
                }

                int occupiedWidth = horizontalMargins + childWidth;
                int occupiedHeight = verticalMargins + childHeight;
                // If it will not fit, new line.
                if (rowWidth + occupiedWidth > parentContentRightBounds) {
                    // The finished row's count is stored before itemNum resets; the new row starts
                    // below this row's tallest child, margins included, plus verticalSpacing.
                    rowEnds.add(itemNum);
                    childTop += verticalSpacing + maxHeight;
                    rowWidth = parentLeft + parentRight;
                    childLeft = parentLeft;

                    // The frame computed above used the old row's position, so it is recomputed
                    // from the new childLeft and childTop.
                    if (lp instanceof MarginLayoutParams) {
                        MarginLayoutParams marginParams = (MarginLayoutParams) lp;
                        childLeftWithMargins = childLeft + marginParams.leftMargin;
                        childTopWithMargins = childTop + marginParams.topMargin;
                        childRightWithMargins = childLeft + marginParams.leftMargin + childWidth;
                        childBottomWithMargins = childTop + marginParams.topMargin + childHeight;
                    } else {
                        childLeftWithMargins = childLeft;
                        childTopWithMargins = childTop;
                        childRightWithMargins = childLeft + childWidth;
                        childBottomWithMargins = childTop + childHeight;
                    }
                    itemNum = 0;
                    maxHeight = 0;
                }

                child.layout(childLeftWithMargins, childTopWithMargins, childRightWithMargins, childBottomWithMargins);

                itemNum++;
                maxHeight = Math.max(maxHeight, occupiedHeight);

                rowWidth += occupiedWidth;
                childLeft += occupiedWidth;
            }
        }
        // No wrap closes the last row, so its count is added here; with no visible children this
        // adds a single 0.
        rowEnds.add(itemNum);
    }

    /**
     * Needs a prior layout because it reads contentWidth and measured widths. Spacers left by an
     * earlier call are skipped, so repeated calls do not pile up spacers.
     */
    public void justifyRows() {
        final int childCount = getChildCount();
        if (childCount == 0) return;

        // Two passes: the first counts the non-spacer children to size the arrays, the second
        // fills them with each view and its width including horizontal margins.
        int realChildCount = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (!(child instanceof SpacerView)) {
                realChildCount++;
            }
        }
        final View[] views = new View[realChildCount];
        final int[] widths = new int[realChildCount];
        realChildCount = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (!(child instanceof SpacerView)) {
                views[realChildCount] = child;
                LayoutParams layoutParams = child.getLayoutParams();
                int viewWidth = child.getMeasuredWidth();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    viewWidth += marginLayoutParams.leftMargin;
                    viewWidth += marginLayoutParams.rightMargin;
                }
                widths[realChildCount] = viewWidth;
                realChildCount++;
            }
        }

        // All children are detached and then re-added in the new order; a re-added view keeps the
        // layout params it already carries.
        removeAllViews();
        int rowWidth = 0;
        int rowViewStart = 0;
        for (int i = 0; i < realChildCount; ) {
            // A row closes when the next width would exceed contentWidth; view i is not consumed
            // here and begins the next row on the following iteration.
            if (widths[i] + rowWidth > contentWidth) {
                // Example: contentWidth 300 and a row of three 80-wide views give gapWidth 60 and
                // maxGap 2, so two spacers 30 wide are inserted; integer division drops any
                // remainder.
                int gapWidth = contentWidth - rowWidth;
                int maxGap = i - 1 - rowViewStart;
                if (maxGap < 0) {
                    // a single view wider than the row takes a row of its own
                    addView(views[i]);
                    i++;
                } else {
                    if (maxGap > 0) {
                        // Spacers have zero height, so they add width only.
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(gapWidth / maxGap, 0);
                        while (rowViewStart < i - 1) {
                            addView(views[rowViewStart]);
                            addView(new SpacerView(this, context), layoutParams);
                            rowViewStart++;
                        }

                    }
                    // The row's last view gets no trailing spacer, so the spare width falls only
                    // between views.
                    addView(views[i - 1]);
                }
                rowWidth = 0;
                rowViewStart = i;
            } else {
                rowWidth += widths[i];
                i++;
            }
        }

        // The final row never overflows, so its views are re-added without spacers and stay
        // left-aligned.
        while (rowViewStart < realChildCount) {
            addView(views[rowViewStart]);
            rowViewStart++;
        }
    }

    /**
     * Called when the params a child arrives with fail checkLayoutParams; only their width and
     * height carry over into MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so their margin attributes are read and
     * the margin branches above apply.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params also end up with MarginLayoutParams.
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    /** An empty view that takes up the spare width between two views of a justified row. */
    static class SpacerView extends View {
        SpacerView(FlowLayout layout, Context context) {
            super(context);
        }
    }
}
