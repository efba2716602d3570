/*
 * Starts the small class download through DownloadHelper with a StartDownloadCallback. It then
 * swaps the action text's click handler for a PauseDownloadClickListener, so the next tap pauses
 * the download.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.downloader.DownloadHelper;

class DownloadStateClickListener implements View.OnClickListener {
    final LeftItemHolder holder;

    DownloadStateClickListener(LeftItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.startDownload(holder.adapter.fragment.getActivity(), holder.smallClassId,new StartDownloadCallback(this));
        holder.actionHolder.actionText.setOnClickListener(new PauseDownloadClickListener(this));
    }
}
