// Stand-in for the Polyv VOD player's listener: the status of loading the video.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoStatusListener {
    void onStatus(int statusCode);
}
