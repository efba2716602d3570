// Stand-in for the Polyv VOD SDK's download listener: the download waits in the queue.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderWaitingListener {
    void onEnterWaiting();
}
