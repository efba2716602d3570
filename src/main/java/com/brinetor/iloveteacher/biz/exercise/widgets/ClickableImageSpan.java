/*
 * Abstract image span whose subclasses decide what a tap does through onClick; construction is
 * passed straight to BaseImageSpan.
 */
package com.brinetor.iloveteacher.biz.exercise.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ClickableImageSpan extends BaseImageSpan {
    public ClickableImageSpan(Context context, Drawable drawable) {
        super(context, drawable);
    }

    public abstract void onClick(View view);
}
