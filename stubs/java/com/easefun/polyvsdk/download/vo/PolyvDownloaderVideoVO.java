// Stand-in for the Polyv VOD SDK's record of a downloaded video (status 1: complete).
package com.easefun.polyvsdk.download.vo;

public class PolyvDownloaderVideoVO {

    private final String videoId;
    private final int status;

    public PolyvDownloaderVideoVO(String videoId, int status) {
        this.videoId = videoId;
        this.status = status;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getDownloaderVideoStatus() {
        return status;
    }
}
