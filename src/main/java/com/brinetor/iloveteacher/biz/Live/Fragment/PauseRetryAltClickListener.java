package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.downloader.DownloadHelper;

/**
 * Pause control installed by ContinueWifiRightListener. It cancels the download keyed by the
 * adapter's classId, shows a pausing label and runs a ResumeDownloadTask on a new thread.
 */
class PauseRetryAltClickListener implements View.OnClickListener {
    final ContinueWifiRightListener parent;

    PauseRetryAltClickListener(ContinueWifiRightListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.cancelDownload(parent.outer.holder.adapter.classId);
        parent.outer.holder.actionHolder.actionText.setText("暂停中");
        Thread thread=new Thread(new ResumeDownloadTask(this));
        thread.start();
    }
}
