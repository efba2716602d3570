/*
 * Sets the underline colour and thickness on top of the normal underline state.
 */
package com.brinetor.base.widgets;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 下划线: underlines its text in the given colour, whatever colour the text has.
 */
public class LineUnderlineSpan extends UnderlineSpan {

    private final int lineColor;

    public LineUnderlineSpan(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.underlineColor = lineColor;
        // The thickness follows the text size, so 36px text gets a 3px line.
        ds.underlineThickness = ds.getTextSize() / 12;
    }
}
