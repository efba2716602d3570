// Stand-in for the Polyv VOD SDK's unzip listener (for downloads that come zipped).
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderUnzipListener {

    void onProgress(int progress);

    void onDone();
}
