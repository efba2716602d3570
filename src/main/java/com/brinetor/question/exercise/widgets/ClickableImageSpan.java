/*
 * Abstract image span whose subclasses supply onClick. ClickableSpanMovement calls onClick with
 * the TextView when a finger lifts over the image, while drawing is left to ImageSpan.
 */
package com.brinetor.question.exercise.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * Image span whose subclasses decide what a tap on the image does. Taps reach it through
 * ClickableSpanMovement.
 */
public abstract class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Context context, Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View view);
}
