// Stand-in for the Polyv VOD SDK's downloader of one video (by id). The videos are on the Polyv
// cloud, which is not reachable from here: a start reports start, then the failure, to the
// listeners on the main thread.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderUnzipListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderVideoInfoListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;
import com.easefun.polyvsdk.download.listener.a.b_2;
import com.easefun.polyvsdk.download.listener.a.f_2;

import java.io.File;

public class PolyvDownloader {

    final String vid;
    private boolean downloading;
    private IPolyvDownloaderStartListener2 startListener;
    private IPolyvDownloaderProgressListener2 progressListener;
    private f_2 stopListener;
    private b_2 endListener;

    PolyvDownloader(String vid) {
        this.vid = vid;
    }

    /**
     * Ignored in this stub, like the video-info, waiting and unzip listeners set below, which
     * never hear anything.
     */
    public void setSpeedCallbackInterval(int millis) {
    }

    public void setTorlevoDownloadVideoInfoListener(IPolyvDownloaderVideoInfoListener listener) {
    }

    public void setTorlevoDownloadWaitingListener(IPolyvDownloaderWaitingListener listener) {
    }

    public void setTorlevoDownloadStartListener2(IPolyvDownloaderStartListener2 listener) {
        startListener = listener;
    }

    public void setTorlevoDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        progressListener = listener;
    }

    public void setTorlevoDownloadUnzipListener(IPolyvDownloaderUnzipListener listener) {
    }

    public void setTorlevoDownloadSDKStopListener(f_2 listener) {
        stopListener = listener;
    }

    public void setTorlevoDownloadSDKEndListener(b_2 listener) {
        endListener = listener;
    }

    /**
     * Unlike the Polyv SDK, which fetches the video, a start here downloads nothing: the posted
     * task reports start, clears the downloading flag, fails with VIDEO_CLOUD_NOT_REACHABLE and
     * calls the end listener.
     */
    public void start(Context context) {
        downloading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (startListener != null) {
                startListener.onStart();
            }
            downloading = false;
            if (progressListener != null) {
                progressListener.onDownloadFail(new PolyvDownloaderErrorReason(
                        PolyvDownloaderErrorReason.ErrorType.VIDEO_CLOUD_NOT_REACHABLE));
            }
            if (endListener != null) {
                endListener.a();
            }
        });
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void stop() {
        downloading = false;
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    public void delete() {
        stop();
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dir != null) {
            new File(dir, vid + ".mp4").delete();
        }
    }
}
