// Stand-in for the Polyv VOD player's listener: how much is buffered.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnBufferingUpdateListener2 {
    void onBufferingUpdate(int percent);
}
