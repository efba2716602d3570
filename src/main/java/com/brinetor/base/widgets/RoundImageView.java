/*
 * Clips drawing to a rounded rectangle before the image draws.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners.
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 6dp corner radius, worked out from the display density on every draw.
        float radius = 6 * getResources().getDisplayMetrics().density;
        // The same Path is reused, so reset stops each draw from adding another rectangle to it.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw cuts the image itself to the rounded shape, and CENTER_CROP
        // from the constructor makes it fill that shape.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
