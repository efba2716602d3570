/*
 * All placement lives in one Matrix. onLayout fits the image once so that it covers the frame;
 * after that, drags and pinches post translations and scales onto the matrix. After each change
 * keepFrameCovered pulls the image back over the frame, which is the view's rectangle inset by the
 * two paddings.
 */
package com.brinetor.base.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image under the clipping frame: it first covers the frame, is moved by dragging and zoomed
 * by pinching (never smaller than the frame), and clip() cuts out what the frame shows.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
{

	/**
	 * Holds scale and translation together; every change is posted onto it and then set on the
	 * view.
	 */
	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private int horizontalPadding;
	private int verticalPadding;
	/**
	 * True once the first fit is done, so later layouts keep the user's zoom and position; a new
	 * bitmap clears it.
	 */
	private boolean placed;
	private float lastX;
	private float lastY;

	public ClipZoomImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding)
	{
		this.verticalPadding = verticalPadding;
	}

	private RectF frame()
	{
		return new RectF(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding);
	}

	private RectF imageRect()
	{
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		placed = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (placed || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
		{
			return;
		}
		RectF frame = frame();
		// Takes the larger ratio so the image covers the frame on both axes. For example, a 1200 x
		// 800 image on a 600 x 600 frame gets max(0.5, 0.75) = 0.75, giving 900 x 600.
		float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
		imageMatrix.setScale(scale, scale);
		// Centres the scaled image on the frame. Continuing the example with the frame at 0,0: dx
		// = 300 - 1200 * 0.75 / 2 = -150 and dy = 300 - 300 = 0.
		imageMatrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
				frame.centerY() - d.getIntrinsicHeight() * scale / 2);
		setImageMatrix(imageMatrix);
		placed = true;
	}

	/** Moves the image back so that it covers the frame. */
	private void keepFrameCovered()
	{
		RectF rect = imageRect();
		RectF frame = frame();
		// While the image is at least as large as the frame, only one side per axis can be inside
		// it, so one shift is enough. For example, a left edge at 20 with the frame's left at 0
		// gives dx = -20.
		float dx = rect.left > frame.left ? frame.left - rect.left : rect.right < frame.right ? frame.right - rect.right : 0;
		float dy = rect.top > frame.top ? frame.top - rect.top : rect.bottom < frame.bottom ? frame.bottom - rect.bottom : 0;
		imageMatrix.postTranslate(dx, dy);
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getDrawable() == null)
		{
			return false;
		}
		// Every event goes to the scale detector first, so isInProgress below already reflects
		// this event.
		scaleDetector.onTouchEvent(event);
		// Pans only with one finger and no pinch in progress, so finger movement during a pinch is
		// not added as a pan.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress())
		{
			imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			keepFrameCovered();
		}
		// The last point is stored on every event, including the touch-down, so the first move's
		// delta is measured from where the finger landed.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		RectF rect = imageRect();
		RectF frame = frame();
		// The lower bound is the factor that would bring the image back to frame size. For
		// example, 900 x 600 on a 600 x 600 frame gives max(0.667, 1.0) = 1.0, so the image can
		// grow but not shrink.
		float factor = Math.max(detector.getScaleFactor(), Math.max(frame.width() / rect.width(), frame.height() / rect.height()));
		imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepFrameCovered();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		// Returning true lets the detector go on and deliver onScale calls.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	/** What the frame shows, at the view's size. */
	public Bitmap clip()
	{
		// Renders the whole view into a bitmap of its own size and crops the frame out of it. The
		// result has the frame's size in screen pixels, not the image's own resolution, and the
		// frame's float edges are truncated to int.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		RectF frame = frame();
		return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
	}
}
