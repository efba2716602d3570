/*
 * Click handler that starts downloading the row's video URL, reporting to a DownloadCallback built
 * on this listener, and then replaces the download button's listener. The replacement,
 * AdapterStartDownloadListener, reads this listener's videoState, so the next click on the same
 * button stops this download instead of starting another.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.downloader.DownloadHelper;

class AdapterDownloadListener
        implements android.view.View.OnClickListener {
    final CacheAdapter adapter;
    final FileState fileState;
    final ViewHolder viewHolder;
    final VideoState videoState;
    AdapterDownloadListener(CacheAdapter adapter, FileState fileState, ViewHolder viewHolder, VideoState videoState) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.viewHolder = viewHolder;
        this.videoState = videoState;
    }

    public void onClick(View v) {
        DownloadHelper.startDownload(adapter.activity, fileState.getUrl(), new DownloadCallback(this));
        viewHolder.downloadButton.setOnClickListener(new AdapterStartDownloadListener(this));

    }

}
