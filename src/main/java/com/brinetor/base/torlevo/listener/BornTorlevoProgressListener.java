/*
 * Adapts the SDK progress listener into callbacks that also receive the task. Each of the three
 * interface methods forwards its arguments, together with the stored taskWrapper, to the abstract
 * overload that a subclass implements.
 */
package com.brinetor.base.torlevo.listener;

import androidx.annotation.NonNull;

import com.brinetor.base.model.DownloadTaskWrapper;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;

public abstract class BornTorlevoProgressListener extends BaseBornTorlevoDownloadListener implements IPolyvDownloaderProgressListener2 {

    public BornTorlevoProgressListener(DownloadTaskWrapper taskWrapper) {
        super(taskWrapper);
    }

    public abstract void onDownload(DownloadTaskWrapper task, long current, long total);

    public abstract void onDownloadFail(DownloadTaskWrapper task, @NonNull PolyvDownloaderErrorReason reason);

    public abstract void onDownloadSuccess(DownloadTaskWrapper task, int bitrate);

    /**
     * The wrapper is read at call time, so after a setTaskWrapper call, later progress, failure
     * and success events report the new task.
     */
    @Override
    public void onDownload(long current, long total) {
        onDownload(taskWrapper, current, total);
    }

    @Override
    public void onDownloadFail(@NonNull PolyvDownloaderErrorReason torlevoDownloaderErrorReason) {
        onDownloadFail(taskWrapper, torlevoDownloaderErrorReason);
    }

    @Override
    public void onDownloadSuccess(int bitrate) {
        onDownloadSuccess(taskWrapper, bitrate);
    }

}
