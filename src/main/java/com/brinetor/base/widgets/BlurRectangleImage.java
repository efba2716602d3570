/*
 * Draws the bitmap given to setBitmap as a rounded rectangle that fills the view. Setting the
 * bitmap does not redraw, so callers follow it with refresh. Each onDraw rebuilds a clamped
 * BitmapShader scaled to the view's current size and paints a round rect with 10 px corners.
 * Nothing is drawn while the bitmap is null.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BlurRectangleImage extends View {

    private Paint paint = new Paint();
    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    private boolean prepared;

    private RectF rect;
    private Bitmap bitmap;

    public BlurRectangleImage(Context context) {
        this(context, null);
    }

    public BlurRectangleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurRectangleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales uniformly so the bitmap covers the whole view, anchored at the top-left with overflow
     * cut off; e.g. a 100x100 bitmap in a 200x100 view gets scale max(2, 1) = 2, so its lower half
     * falls outside the rect.
     */
    private void updateShader() {

        prepared = true;
        if (null == bitmap)
            return;

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(),
                getHeight() * 1.0f / bitmap.getHeight());
        matrix.setScale(scale, scale);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            // Rebuilt on every draw so the shader scale and rect follow the view's current width
            // and height.
            updateShader();
            canvas.drawRoundRect(rect, 10, 10, paint);
        }
    }

    public void setBitmap(Bitmap mBitmap) {
        // Only stores the reference; no invalidate happens until refresh or another redraw.
        this.bitmap = mBitmap;
    }

}
