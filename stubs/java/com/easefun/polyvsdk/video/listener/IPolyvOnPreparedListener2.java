// Stand-in for the Polyv VOD player's listener: the video is prepared.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
