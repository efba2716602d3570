/*
 * Draws a completion ring whose arc and centred percentage both follow shownProgress.
 * setAnimProgress drives that field from 0 to the target over 800 ms and invalidates on each
 * frame, so onDraw repaints with the new value.
 */
package com.brinetor.base.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 完成度圆环: a grey ring whose green arc grows to the given percent, with the percent counting
 * up in its middle.
 */
public class CircleCompletedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float shownProgress;

    public CircleCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimProgress(int progress) {
        // The target is clamped to 0..100, and each call animates again from 0, so 150 ends at
        // 100% and -5 stays at 0%.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(100, progress)));
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120dp square, but resolveSize lets an exact or smaller parent size win.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the height and is taken off the radius, so a 240px square
        // gets a 20px stroke and a 100px radius.
        float stroke = getHeight() / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        RectF ring = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawOval(ring, paint);
        paint.setColor(Color.parseColor("#4CBF6E"));
        // Starts at -90 degrees (the top) and sweeps clockwise 3.6 degrees per percent, so 50
        // gives 180.
        canvas.drawArc(ring, -90, shownProgress * 360 / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Taking off half of ascent plus descent centres the text vertically on the middle.
        canvas.drawText(Math.round(shownProgress) + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
