// Stand-in for the Polyv VOD player's listener holder (the base of PolyvVideoView).
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2;

public abstract class PolyvVideoViewListenerEvent extends FrameLayout {

    IPolyvOnPreparedListener2 onPrepared;
    IPolyvOnCompletionListener2 onCompletion;
    IPolyvOnBufferingUpdateListener2 onBufferingUpdate;
    IPolyvOnSeekCompleteListener2 onSeekComplete;
    IPolyvOnInfoListener2 onInfo;

    PolyvVideoViewListenerEvent(Context context) {
        super(context);
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 listener) {
        onCompletion = listener;
    }

    public void setOnBufferingUpdateListener(IPolyvOnBufferingUpdateListener2 listener) {
        onBufferingUpdate = listener;
    }

    public void setOnSeekCompleteListener(IPolyvOnSeekCompleteListener2 listener) {
        onSeekComplete = listener;
    }

    public void setOnInfoListener(IPolyvOnInfoListener2 listener) {
        onInfo = listener;
    }
}
