/*
 * Click handler that stops the download whose id is parsed from the videoState's downloadid
 * string. It then runs PlayTask on a new thread, off the UI thread, handing it this listener with
 * its adapter, videoState and classId.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.download.entity.VideoState;
import com.downloader.DownloadHelper;

class AdapterVideoDownloadListener
        implements android.view.View.OnClickListener {

    final CacheAdapter adapter;
    final VideoState videoState;
    final String classId;

    AdapterVideoDownloadListener(CacheAdapter adapter, VideoState videoState, String classId) {
        this.adapter = adapter;
        this.videoState = videoState;
        this.classId = classId;
    }

    public void onClick(View v) {
        DownloadHelper.stopDownload(Integer.parseInt(videoState.downloadid));
        new Thread(new PlayTask(this)).start();
    }

}
