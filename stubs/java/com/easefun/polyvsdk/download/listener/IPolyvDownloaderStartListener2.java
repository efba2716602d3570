// Stand-in for the Polyv VOD SDK's download listener: the download starts.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderStartListener2 {
    void onStart();
}
