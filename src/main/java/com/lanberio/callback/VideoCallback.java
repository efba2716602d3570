/*
 * Tells the app to show or hide the video view.
 */
package com.lanberio.callback;

public interface VideoCallback {
    void showvideo();

    void hidenVideo();
}
