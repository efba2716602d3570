// Stand-in for the Polyv VOD player's listener: a seek starts.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnSeekStartListener {
    void onSeekStart(long seekTime);
}
