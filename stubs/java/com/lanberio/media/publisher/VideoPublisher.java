package com.lanberio.media.publisher;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the SDK's camera publisher: there is no camera here, so no frame is ever
 * delivered.
 */
public class VideoPublisher {
    public static final int CURRENT_WIDTH = 320;
    public static final int CURRENT_HEIGHT = 240;

    public interface FrameCallback {
        void onPreviewFrame(byte[] data, int length, int type);
    }

    private FrameCallback frameCallback;

    public VideoPublisher(Context context) {
    }

    public void setSurfaceView(SurfaceView surfaceView) {
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void startPublishVideo() {
    }

    public void stopPublishVideo() {
    }

    public void isLand(boolean land) {
    }

    public void exchangeCamera(int cameraFlag) {
    }
}
