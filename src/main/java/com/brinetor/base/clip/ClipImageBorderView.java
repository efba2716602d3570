/*
 * Draws the dim surround as four bands and then the frame on top, using the padding values set by
 * the owner. The setters do not redraw, so new padding shows at the next draw.
 */
package com.brinetor.base.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The clipping frame: the area outside it is dimmed and the frame itself drawn as a white line.
 */
public class ClipImageBorderView extends View
{

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int horizontalPadding;
	private int verticalPadding;

	public ClipImageBorderView(Context context)
	{
		super(context);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding)
	{
		this.verticalPadding = verticalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int right = getWidth() - horizontalPadding;
		int bottom = getHeight() - verticalPadding;
		paint.setStyle(Paint.Style.FILL);
		// Translucent black, so the image stays visible but darkened outside the frame.
		paint.setColor(Color.parseColor("#aa000000"));
		canvas.drawRect(0, 0, getWidth(), verticalPadding, paint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
		// The left and right bands span only between the top and bottom bands, so no area is
		// painted twice and the corners are no darker than the rest.
		canvas.drawRect(0, verticalPadding, horizontalPadding, bottom, paint);
		canvas.drawRect(right, verticalPadding, getWidth(), bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawRect(horizontalPadding, verticalPadding, right, bottom, paint);
	}
}
