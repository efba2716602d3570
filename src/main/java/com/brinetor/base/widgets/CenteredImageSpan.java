/*
 * Overrides only draw: it moves the canvas so the drawable's middle sits at the middle of the
 * font's ascent–descent span on its line. The span's width still comes from ImageSpan.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片居中的 ImageSpan: the drawable (with its bounds set) is centred on the line's text instead
 * of sitting on the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and (descent + ascent) / 2 is the text's centre relative to it, since
        // ascent is negative. For example, with ascent −30, descent 10 and a drawable 20 high,
        // transY = y − 10 − 10 = y − 20, so the image spans y − 20 to y, centred at y − 10.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        // save and restore keep the translation from affecting the rest of the line's drawing.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
