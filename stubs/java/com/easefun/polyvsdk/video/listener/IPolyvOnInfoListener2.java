// Stand-in for the Polyv VOD player's listener: player info (3: rendering started).
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnInfoListener2 {
    boolean onInfo(int what, int extra);
}
