/*
 * Lays out one weighted TextView tab per pager page in a LinearLayout inside a horizontal scroll
 * view, and paints the bottom line, dividers, selected-tab underline and badge dot itself in
 * onDraw. setViewPager binds either an androidx or a support pager. It stores a PageSelector so
 * tab clicks move that pager, and adds a page listener that moves the highlight and forwards
 * onPageSelected to the matching listener. Style setters store a value, then either restyle every
 * tab through updateTabs or just redraw. Tabs are built once, at bind time, from the adapter's
 * count and titles.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, with an underline under the selected tab. A tab can
 * carry a badge (a coloured dot); tapping a tab selects its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /** How tabs and the underline of the selected tab are laid out. */
    public enum TabIndicatorMode {
        /** Tabs share the width equally; the underline is as wide as the tab's text. */
        MODE_WEIGHT_NOEXPAND_NOSAME
    }

    /**
     * Told when the tab that carries the badge is tapped.
     */
    public interface OnBadgeSelectedListener {
        void onBadgeSelected(int position);
    }

    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colours are ARGB ints; the indicator and the selected text share one default colour.
     */
    private int indicatorColor = 0xff1db07a;
    private int dividerColor = 0x1a000000;
    private int textColor = 0xff666666;
    private int textColorSelected = 0xff1db07a;
    /**
     * Text size in pixels; the constructor sets it from 15sp.
     */
    private int textSizePx;
    /**
     * Left and right padding of every tab in pixels; 0 until set.
     */
    private int tabPadding;
    private int typefaceStyle = Typeface.BOLD;
    /**
     * 0 means the underline takes the full tab width.
     */
    private int indicatorWidth;
    /**
     * The defaults are raw pixels, not dp: a 6px underline and a 1px bottom line.
     */
    private int indicatorHeight = 6;
    private int underlineHeight = 1;
    private int dividerPadding;
    /**
     * Set by setIndicatorMode; when true the underline matches the selected tab's text width and
     * indicatorWidth is ignored.
     */
    private boolean indicatorFitsText;
    /**
     * Index of the tab with the dot; -1 draws none, because getChildAt returns null for it.
     */
    private int badgePosition = -1;
    private int badgeColor;
    /**
     * Index of the highlighted tab, changed only at bind time and from the pager's onPageSelected.
     */
    private int selected;
    private OnBadgeSelectedListener badgeListener;
    private ViewPager.OnPageChangeListener pageListener;
    private android.support.v4.view.ViewPager.OnPageChangeListener supportPageListener;
    /**
     * Null until setViewPager runs, so tab clicks move no pager before then.
     */
    private PageSelector selector;

    /** Selects a page of whichever pager the tabs were bound to. */
    private interface PageSelector {
        void select(int position);
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab row to the scroll view's width so the weighted tabs can
        // share it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns it on so the lines and dot get painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    }

    public void setViewPager(final ViewPager pager) {
        selector = new PageSelector() {
            @Override
            public void select(int position) {
                pager.setCurrentItem(position);
            }
        };
        // Each call adds another listener to the pager. The highlight follows the pager rather
        // than the click, so a tapped tab lights up once the pager reports its new page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelected(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
        // A pager with no adapter gives zero tabs. Tabs reflect the count and titles at this
        // moment, and nothing in this class rebuilds them later.
        buildTabs(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount(), pager.getAdapter(), null);
        // Takes the pager's current page, so binding after the pager has moved shows the right
        // tab.
        setSelected(pager.getCurrentItem());
    }

    public void setViewPager(final android.support.v4.view.ViewPager pager) {
        selector = new PageSelector() {
            @Override
            public void select(int position) {
                pager.setCurrentItem(position);
            }
        };
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelected(position);
                if (supportPageListener != null) {
                    supportPageListener.onPageSelected(position);
                }
            }
        });
        // Mirrors the androidx binding, with the androidx adapter passed as null.
        buildTabs(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount(), null, pager.getAdapter());
        setSelected(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only onPageSelected is forwarded, after the tabs update; the listener's other callbacks
        // are never called from here.
        pageListener = listener;
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        supportPageListener = listener;
    }

    private void buildTabs(int count, androidx.viewpager.widget.PagerAdapter adapter,
                           android.support.v4.view.PagerAdapter supportAdapter) {
        tabs.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Both callers pass exactly one non-null adapter; when the count is 0 neither is read.
            CharSequence title = adapter != null ? adapter.getPageTitle(i) : supportAdapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the pager; the highlight then follows through onPageSelected.
                    if (selector != null) {
                        selector.select(position);
                    }
                    // Fires after the page request, and only for the tab at badgePosition.
                    if (position == badgePosition && badgeListener != null) {
                        badgeListener.onBadgeSelected(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Styles the new tabs; selected keeps its old index until setSelected runs.
        updateTabs();
    }

    private void setSelected(int position) {
        selected = position;
        updateTabs();
    }

    /**
     * Restyles every tab from the current fields, so any style setter reaches all tabs. The
     * selected one gets textColorSelected and typefaceStyle; the rest get textColor and normal
     * weight.
     */
    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // COMPLEX_UNIT_PX because textSizePx already holds pixels.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setTextColor(i == selected ? textColorSelected : textColor);
            tab.setTypeface(null, i == selected ? typefaceStyle : Typeface.NORMAL);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // Bottom line across the whole tab row, underlineHeight px tall, in the divider colour.
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        // One 1px divider at the right edge of every tab but the last, inset dividerPadding from
        // top and bottom.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            int right = tabs.getChildAt(i).getRight();
            canvas.drawRect(right, dividerPadding, right + 1, height - dividerPadding, paint);
        }
        // Null when selected is outside the tab range, in which case no underline is drawn.
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            int width = tab.getWidth();
            if (indicatorFitsText) {
                TextView text = (TextView) tab;
                // Measured with the tab's own paint, for example 80px of text in a 200px tab.
                width = (int) text.getPaint().measureText(text.getText().toString());
            } else if (indicatorWidth > 0) {
                // A set width larger than the tab is cut down to the tab's width.
                width = Math.min(indicatorWidth, tab.getWidth());
            }
            int left = tab.getLeft() + (tab.getWidth() - width) / 2;
            paint.setColor(indicatorColor);
            // Drawn after the bottom line, so it covers that line where they overlap.
            canvas.drawRect(left, height - indicatorHeight, left + width, height, paint);
        }
        View badged = tabs.getChildAt(badgePosition);
        if (badged != null) {
            paint.setColor(badgeColor);
            // An 8px-radius dot, a quarter of the tab width in from its right and a quarter of the
            // height down. A 200px tab ending at 400 in a 48px bar gets its dot centred at (350,
            // 12).
            canvas.drawCircle(badged.getRight() - badged.getWidth() / 4f, height / 4f, 8, paint);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabs();
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
        updateTabs();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        updateTabs();
    }

    public void setTabTypefaceStyle(int style) {
        typefaceStyle = style;
        updateTabs();
    }

    /** Width in pixels of the underline under the selected tab. */
    public void setofflinewight(int px) {
        // A value of 0 or less returns to the full tab width; it is ignored while text-fitting
        // mode is on.
        indicatorWidth = px;
        invalidate();
    }

    /** Height in pixels of the underline under the selected tab. */
    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /** Height in pixels of the line along the bottom of all tabs. */
    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    /** Space in pixels above and below the dividers between tabs. */
    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }

    public void setIndicatorMode(TabIndicatorMode mode) {
        // Only one mode exists. Passing it turns on text-width underlines, and any other value,
        // such as null, turns them off.
        indicatorFitsText = mode == TabIndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME;
        invalidate();
    }

    /** Puts a dot of the colour on a tab; position -1 takes it away. */
    public void setBadge(int position, int color) {
        // There is no range check; a position with no tab draws no dot and has no tab to fire the
        // badge listener.
        badgePosition = position;
        badgeColor = color;
        invalidate();
    }

    public void setOnBadgeSelectedListener(OnBadgeSelectedListener listener) {
        badgeListener = listener;
    }
}
