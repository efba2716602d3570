// Stand-in for the PLDroid player's listener: raw video frames (the system player gives none).
package com.pili.pldroid.player;

public interface PLOnVideoFrameListener {
    void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts);
}
