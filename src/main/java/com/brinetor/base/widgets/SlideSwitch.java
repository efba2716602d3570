/*
 * Draws a pill-shaped switch from the isOpen flag, with a default size of 50 by 28dp. A click
 * flips the flag through setState and then tells the listener; setState alone only redraws.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a rounded track, green when on and grey when off, with a white knob at its end. A tap
 * turns it over and tells the listener (open or close); setState only shows a state.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first, so isOpen below already holds the new value, and a click
        // from off calls open.
        setState(!isOpen);
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets the parent's exact or smaller size override the 50 by 28dp default.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius makes both ends of the track round.
        float radius = getHeight() / 2f;
        paint.setColor(isOpen ? Color.parseColor("#4CBF6E") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the left end when off and the right end when on, 2px smaller than the
        // half height, so a 56px-tall switch gets a 26px knob.
        canvas.drawCircle(isOpen ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
