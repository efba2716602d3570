// Stand-in for the Polyv VOD SDK's video-info listener.
package com.easefun.polyvsdk.download.listener;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

public interface IPolyvDownloaderVideoInfoListener {

    void onVideoInfo(PolyvVideoVO videoInfo);
}
