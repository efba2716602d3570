/*
 * A ListView measured at the full height of all its rows, for use inside a scrolling parent.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListviewForScrollView extends ListView{

    public ListviewForScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public ListviewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST bound makes ListView measure every row instead of capping the
        // height at what the parent offers.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
            (1<<29)-1, MeasureSpec.AT_MOST);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom); 
    }
}
