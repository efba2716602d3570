/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout. The constructor
 * converts the dp paddings to pixels once and passes the same pixel values to both views. That way
 * the drawn frame and the region the image view clips stay aligned. getBitmap asks the image view
 * for its clip, while setBitmap loads the source image.
 */
package com.brinetor.iloveteacher.userInfo.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	private int horizontalPadding = 60;
	private int verticalPadding = 180;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		// The order of these two calls matters: the border view is added last, so it draws above
		// the image.
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
		
		// Converts dp to pixels using the screen density. For example, 60 dp at density 2.0 gives
		// 120 px, and that same value must reach both children.
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,getResources().getDisplayMetrics());
		borderView.setHorizontalPadding(horizontalPadding);
		zoomImageView.setHorizontalPadding(horizontalPadding);
		verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalPadding,getResources().getDisplayMetrics());
		borderView.setVerticalPadding(verticalPadding);
		zoomImageView.setVerticalPadding(verticalPadding);

	}

	/**
	 * Delegates to zoomImageView.clip(), so the result depends on what setBitmap loaded.
	 */
	public Bitmap getBitmap() {
		return zoomImageView.clip();
	}
	
	public void setBitmap(Bitmap bitmap){
		zoomImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * 设置水平方向与View的边距
	 * 
	 * @param h
	 */
	public void setHorizontalPadding(int h) {
		horizontalPadding = h;
	}
}
