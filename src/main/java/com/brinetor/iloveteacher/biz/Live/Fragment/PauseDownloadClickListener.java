package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.downloader.DownloadHelper;

/**
 * Pause control installed by DownloadStateClickListener. It cancels the download keyed by the
 * adapter's classId, shows a pausing label and runs a PauseDownloadTask on a new thread.
 */
class PauseDownloadClickListener implements View.OnClickListener {
    final DownloadStateClickListener outer;

    PauseDownloadClickListener(DownloadStateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.cancelDownload(outer.holder.adapter.classId);
        outer.holder.actionHolder.actionText.setText("暂停中");
        Thread thread=new Thread(new PauseDownloadTask(this));
        thread.start();
    }
}
