// Stand-in for the Polyv VOD SDK's downloader registry: one downloader per video id and bit rate.
package com.easefun.polyvsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PolyvDownloaderManager {

    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<>();

    public static synchronized PolyvDownloader getTorlevoDownloader(String vid, int bitrate) {
        return getTorlevoDownloader(vid, bitrate, 0);
    }

    public static synchronized PolyvDownloader getTorlevoDownloader(String vid, int bitrate, int fileType) {
        String key = vid + "_" + bitrate + "_" + fileType;
        PolyvDownloader downloader = DOWNLOADERS.get(key);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid);
            DOWNLOADERS.put(key, downloader);
        }
        return downloader;
    }

    public static synchronized PolyvDownloader clearTorlevoDownload(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = DOWNLOADERS.remove(vid + "_" + bitrate + "_" + fileType);
        return downloader != null ? downloader : new PolyvDownloader(vid);
    }

    /**
     * Ignored in this stub, so downloads are never queued and isWaitingDownload always gives
     * false.
     */
    public static void setDownloadQueueCount(int count) {
    }

    public static boolean isWaitingDownload(String vid, int bitrate) {
        return false;
    }

    public static synchronized void stopAll() {
        for (PolyvDownloader downloader : DOWNLOADERS.values()) {
            downloader.stop();
        }
    }

    public static synchronized void startAll(Context context) {
        for (PolyvDownloader downloader : DOWNLOADERS.values()) {
            downloader.start(context);
        }
    }

    public static synchronized void releaseDownload() {
        stopAll();
        DOWNLOADERS.clear();
    }
}
