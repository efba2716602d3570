/*
 * Second-click handler installed by AdapterDownloadListener: it stops the download whose numeric
 * id is parsed from the parent's videoState, then runs DeleteTask on a new thread.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.downloader.DownloadHelper;

class AdapterStartDownloadListener implements View.OnClickListener{
    final AdapterDownloadListener parent;
    AdapterStartDownloadListener(AdapterDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.stopDownload(Integer.parseInt(parent.videoState.downloadid));
        new Thread(new DeleteTask(this)).start();

    }
}
