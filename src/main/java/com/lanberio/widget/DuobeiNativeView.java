/*
 * Shows an image with whiteboard strokes and text drawn over it, in a 640x480 reference space
 * scaled to the measured width, with height taken as three quarters of that width. Remote items
 * arrive through drawLine, drawText and draw, go into list, and are replayed on every onDraw
 * before the local bitmap. When setCanDrawable(true) is set, touch input draws onto an offscreen
 * bitmap and collects points in reference space, which are passed to the callback on finger up.
 * clearCanvas wipes remote items, the bitmap and the current stroke.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/*界面刷新
被覆盖的view 的super.onDraw(canvas)内部不能去掉。*/
public class DuobeiNativeView extends ImageView {
	private static final String TAG = "DuobeiNativeView";
	/**
	 * Items replayed on each onDraw; drawLine, drawText and clearCanvas change it while holding
	 * drawToken.
	 */
	private List<DrawObj> list = new ArrayList<DrawObj>();
	private Context mContext;
	private int width;
	private int height;
	/**
	 * Points of the stroke being drawn, in 640x480 space; this same list object is handed to the
	 * callback and then cleared on the next finger down.
	 */
	private ArrayList<DrawPointBean> pointList = new ArrayList<DrawPointBean>();
	/**
	 * Holds local strokes; created after layout by setCanDrawable, recycled on detach.
	 */
	private Bitmap clientBitmap;
	private Paint clientPaint;//颜色
	private ClientCallback cb;
	ArrayList<DrawPointBean> pointList1;
	private Path clientPath;
	
	private Object drawToken = new Object();
	public void setClientCallback(ClientCallback cb){
		this.cb = cb;
	}
	public DuobeiNativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private Paint drawPaint;
	private Canvas paintCanvas;// 画布
	private DrawPointBean bean;
	private float startx;
	private float starty;
	private float endx;
	private float endy;
	private void init(Context context) {//初始化画笔
		mContext = context;
		drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setStrokeWidth(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//重写测量方法，设置View的高度
		if (getDrawable() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = getMeasuredWidth();
			height = getMeasuredHeight();
		} else {
			// 填充完数据源后,重新测量界面初始化宽高值
			int iHeight = getDrawable().getIntrinsicHeight();
			int iWidth = getDrawable().getIntrinsicWidth();
			// Images wider than 4:3 use normal measuring; an 800x480 image gives 600 > 480. A
			// 640x480 image gives 480 > 480, false, so its height is scaled to the width.
			if (iWidth * 3 / 4 > iHeight) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				width = getMeasuredWidth();
				height = getMeasuredHeight();
				return;
			}
			int mWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
			int mHeightMeasureSpec;
			if (iWidth != 0) {
				// Integer math, multiplying before dividing; 480 * 1080 / 640 gives a height of
				// 810.
				mHeightMeasureSpec = iHeight * mWidthMeasureSpec / iWidth;// 根据宽度等比例压缩高度
				width = mWidthMeasureSpec;
				height = mHeightMeasureSpec;
				setMeasuredDimension(mWidthMeasureSpec, mHeightMeasureSpec);
			} else {
				width = mWidthMeasureSpec;
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				width = getMeasuredWidth();
				height = getMeasuredHeight();
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {//主方法，实现绘制
		super.onDraw(canvas);
		// 这里需要根据640*480的数据进行 适配
		drawPaint.setTextSize(14.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);
		drawPaint.setStrokeWidth(2.0F * getMeasuredWidth() * 3.0F / 4.0F / 480.0F);

		// 重绘
		if (list.size() > 0) {
			for (DrawObj obj : list) {
				if (obj.getObj() instanceof DrawTextBean) {
					DrawTextBean obj2 = (DrawTextBean) obj.getObj();
					drawPaint.setColor(obj.getColor());
					drawPaint.setStyle(Paint.Style.FILL);
					// x is scaled by width/640 and y by (width*3/4)/480, which is the same factor
					// for both axes.
					canvas.drawText(obj2.text, (float) (obj2.fromX
							* getMeasuredWidth() / 640.0), (float) (obj2.fromY
							* getMeasuredWidth() * 3.0 / 4 / 480), drawPaint);
				} else {
					// Any item that is not text is treated as a point list.
					pointList1 = (ArrayList<DrawPointBean>) obj.getObj();
					// One path is reused for all items, so it is reset before CommonUtils.getPath
					// rebuilds it.
					path.reset();
					drawPaint.setColor(obj.getColor());
					drawPaint.setStyle(Paint.Style.STROKE);
					path = CommonUtils.getPath(path, pointList1,
							getMeasuredWidth(), (getMeasuredWidth() * 3 / 4));
					canvas.drawPath(path, drawPaint);
				}
			}
		}
		// Local strokes are painted above the remote items.
		if (clientBitmap!=null&&!clientBitmap.isRecycled()){
			canvas.drawBitmap(clientBitmap, 0, 0, null);
		}

	}

	public void drawLine(ArrayList<DrawPointBean> pointList, int color) {///绘制路径
		synchronized (drawToken) {
			list.add(new DrawObj(color, pointList));
			invalidate();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (canDrawable) {
					clientPath = new Path();
					startx = event.getX();
					starty = event.getY();
					clientPath.moveTo(startx, starty);
					// Inverse of the onDraw scaling; x = 540 on a 1080 width maps to 320.
					bean = new DrawPointBean(startx * 640 / getMeasuredWidth(), starty
							* 480 / (getMeasuredWidth() * 3/ 4));
					pointList.clear();
					pointList.add(bean);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (canDrawable) {
					// Appends the last recorded point again, not the position of the up event.
					pointList.add(bean);
					if (cb != null) {
						cb.publicDrawLineMsg(pointList);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (canDrawable) {
					endx = event.getX();
					endy = event.getY();
					// The previous point is the control point and the new point is the end. Until
					// the posted runnable has created paintCanvas, moves only update the path and
					// the point list.
					clientPath.quadTo(startx, starty, endx, endy);
					if (paintCanvas != null) {
						paintCanvas.drawPath(clientPath, clientPaint);
					}
					startx = endx;
					starty = endy;
					postInvalidate();
					bean = new DrawPointBean(endx * 640 / getMeasuredWidth(), endy * 480
							/ (getMeasuredWidth() * 3/ 4));
					pointList.add(bean);
				}
				break;
		}
		return true;
	}

	private Path path = new Path();

	public void drawText(DrawTextBean drawTextBean) {
		synchronized (drawToken) {
			list.add(new DrawObj(Color.RED, drawTextBean));
			invalidate();
		}
	}

	public void clearCanvas() {
		synchronized (drawToken) {
			list.clear();
		}
		if (paintCanvas != null){
			// CLEAR mode resets every pixel of the local bitmap to transparent.
			paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		
		pointList.clear();
		postInvalidate();

	}

	public void draw(List<DrawObj> erasureList) {
		// Appends the items in order, then redraws.
		for (DrawObj draw : erasureList) {
			list.add(draw);
		}
		invalidate();
	}

	/**
	 * Gates touch drawing; onTouchEvent still returns true and consumes events when this is false.
	 */
	private boolean canDrawable = false;
	public void setCanDrawable(boolean z) {
		canDrawable = z;
		if (z){

			// Posted so that getWidth and getHeight are read after layout; each call with true
			// replaces the bitmap and canvas.
			this.post(new Runnable() {
				@Override
				public void run() {
					clientBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					paintCanvas = new Canvas(clientBitmap);
				}
			});
			clientPaint = new Paint();
			clientPaint.setColor(Color.parseColor("#0F8CE8"));
			clientPaint.setStyle(Paint.Style.STROKE);// 设置为空心
			// 设置线宽(4 px)
			clientPaint.setStrokeWidth(4);

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles the bitmap and drops it, so onDraw's null and isRecycled check skips it.
		if (clientBitmap != null){
			if (!clientBitmap.isRecycled()){
				clientBitmap.recycle();
			}
			clientBitmap = null;
		}
		if (paintCanvas !=null){
			paintCanvas = null;
		}
	}
}
