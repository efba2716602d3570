/*
 * Custom vertical picker that draws text rows centred on the current index and steps that index as
 * the finger drags. Text comes from an ArrayWheelAdapter, and rows past either end stay blank.
 * Every index change goes through setCurrentItem, which validates the index, notifies the
 * listeners and redraws. Row height comes from the paint's text size, so measuring, drawing and
 * touch handling share one unit.
 */
package com.brinetor.base.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinetor.base.widgets.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows a few items around the current one, which sits in the middle in a
 * darker colour. Dragging up or down moves the current item; the changing listeners hear each
 * move.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 scaled pixels follows the user's font-size setting; with scaledDensity 2 this is
        // 32px.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Assigned directly, so listeners are not told about this reset.
        currentItem = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // onMeasure's height depends on this count, so a layout pass is needed, not just a redraw.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Out-of-range, unchanged or empty-adapter requests return silently without notifying
        // anyone.
        if (count == 0 || index == currentItem || index < 0 || index >= count) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private float itemHeight() {
        // Twice the text size: 32px text gives 64px rows.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 5 rows of 64px ask for 320px; resolveSize lets the parent's spec cap or override
        // it.
        int height = (int) (itemHeight() * visibleItems);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float middle = getHeight() / 2f;
        // Integer division centres the loop: 5 gives offsets -2..2, and 4 also gives -2..2, so 5
        // rows are drawn.
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            // Offsets outside the adapter get null and are skipped, leaving blanks at the wheel's
            // ends.
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text != null) {
                paint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
                // A third of the text size lowers the baseline so the glyphs sit roughly centred
                // on their row.
                canvas.drawText(text.toString(), getWidth() / 2f, middle + i * itemHeight() + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = event.getY() - lastY;
                if (Math.abs(moved) >= itemHeight()) {
                    // Dragging down steps back: 130px at 64px rows moves (int)(130/64) = 2 items;
                    // a step past either end is dropped whole.
                    setCurrentItem(currentItem - (int) (moved / itemHeight()));
                    // The anchor resets, discarding the 2px remainder, so each step needs another
                    // full row of movement.
                    lastY = event.getY();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
