/*
 * Stacks a zoomable image view under a border overlay, both filling this layout. Both children get
 * the same padding, turned from dp into pixels once in the constructor. Cropping is handed to the
 * zoom view through getClippedBitmap.
 */
package com.brinetor.base.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	private int horizontalPadding = 60;
	private int verticalPadding = 180;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		// The -1 values are MATCH_PARENT for width and height, so both children cover the whole
		// layout.
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(-1, -1);
		addView(zoomImageView, lp);
		// The border view is added second, so it is drawn over the image.
		addView(borderView, lp);
		// Unit 1 is COMPLEX_UNIT_DIP, so 60 dp at a density of 2.0 becomes 120 pixels.
		horizontalPadding = (int) TypedValue.applyDimension(1, horizontalPadding, getResources().getDisplayMetrics());
		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
		verticalPadding = (int) TypedValue.applyDimension(1, verticalPadding, getResources().getDisplayMetrics());
		zoomImageView.setVerticalPadding(verticalPadding);
		borderView.setVerticalPadding(verticalPadding);
	}

	public Bitmap getClippedBitmap()
	{
		return zoomImageView.clip();
	}

	public void setBitmap(Bitmap bitmap)
	{
		zoomImageView.setImageBitmap(bitmap);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

}
