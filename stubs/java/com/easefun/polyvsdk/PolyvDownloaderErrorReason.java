// Stand-in for the Polyv VOD SDK's download error reason.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {

    public enum ErrorType { VIDEO_CLOUD_NOT_REACHABLE }

    private final ErrorType type;

    public PolyvDownloaderErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
