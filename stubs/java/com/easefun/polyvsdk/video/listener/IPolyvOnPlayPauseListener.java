// Stand-in for the Polyv VOD player's listener: playing and paused.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPlayPauseListener {

    void onPlay();

    void onPause();
}
