/*
 * Replaces a run of text with a rounded colour block and the same text redrawn on top. getSize
 * reserves the widened width in the line, and draw paints into exactly that width using the line's
 * shared Paint, whose colour it puts back afterwards.
 */
package com.brinetor.base.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 单字背景: draws its text in textColor on a rounded block of backgroundColor a little wider
 * than the text.
 */
public class CharBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;

    public CharBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The text width plus a quarter of the text size, so 30px of text at a 40px size reserves
        // 40px. The font metrics are left alone, so the line height does not change.
        return Math.round(paint.measureText(text, start, end) + paint.getTextSize() / 4);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The Paint belongs to the whole line, so its colour is saved here and restored at the
        // end.
        int color = paint.getColor();
        float width = getSize(paint, text, start, end, null);
        paint.setColor(backgroundColor);
        // Fills the full line height, inset 1px on each side, with 4px corners.
        canvas.drawRoundRect(new RectF(x + 1, top, x + width - 1, bottom), 4, 4, paint);
        paint.setColor(textColor);
        // An eighth of the text size splits the extra quarter evenly, giving equal margins left
        // and right.
        canvas.drawText(text, start, end, x + paint.getTextSize() / 8, y, paint);
        paint.setColor(color);
    }
}
