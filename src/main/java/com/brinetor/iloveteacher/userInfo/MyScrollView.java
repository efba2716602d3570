/*
 * A ScrollView that reports its vertical scroll position to one listener, including motion that
 * continues after the finger lifts. Each drag event starts a chain of 5 ms delayed messages, and
 * the handler reschedules itself only while the position still differs from the last value it saw.
 */
package com.brinetor.iloveteacher.userInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
    private int scrollY;
    private OnScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Every move event queues another message, so several polling chains can run at once;
            // each one stops on its own when the position settles.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }

    // Keeps polling the scroll position until it stops changing
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int y = getScrollY();
            if (scrollY != y) {
                scrollY = y;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            // The listener is also called on the final check, when the position no longer changes.
            if (scrollListener != null) {
                scrollListener.onScroll(y);
            }
        }
    };

    public void setOnScrollListener(OnScrollListener onScrollListener){
        this.scrollListener = onScrollListener;
    }

    public interface OnScrollListener{
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
