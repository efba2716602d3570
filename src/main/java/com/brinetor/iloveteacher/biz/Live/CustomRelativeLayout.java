/*
 * A LinearLayout that passes each size change on to an optional listener, leaving measuring and
 * layout to LinearLayout.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomRelativeLayout  extends LinearLayout{
    /**
     * Null until set; setting a new listener replaces the previous one.
     */
    private OnResizeRelativeListener mListener;
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is told after the superclass update, including on the first sizing, when
        // oldw and oldh are 0.
        if(mListener != null){
            mListener.onResize(w,h,oldw,oldh);
        }
    }
    /**
     * 设置监听
     * @param listener
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener listener){
        this.mListener = listener;
    }

    public interface OnResizeRelativeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }
}
