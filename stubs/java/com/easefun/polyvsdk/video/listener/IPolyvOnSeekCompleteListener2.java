// Stand-in for the Polyv VOD player's listener: a seek is done.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnSeekCompleteListener2 {
    void onSeekComplete();
}
