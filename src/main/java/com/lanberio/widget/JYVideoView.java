/*
 * An ImageView with only the two standard constructors, so it can be built in code or inflated
 * from an XML layout.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频画面：播放器把每一帧位图设到这里
 */
public class JYVideoView extends ImageView {

    public JYVideoView(Context context) {
        super(context);
    }

    public JYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
