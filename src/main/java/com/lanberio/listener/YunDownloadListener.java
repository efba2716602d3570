/*
 * Redeclares every FileDownloader callback as abstract, so a subclass must implement all seven
 * instead of inheriting any default. Byte counts arrive through pending, progress and paused, and
 * the outcome through completed, error or warn.
 */
package com.lanberio.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * 回放下载的进度回调；SDK 在回调 completed 之前已把下载包解压好
 */
public abstract class YunDownloadListener extends FileDownloadListener {

    @Override
    public abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    public abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    public abstract void blockComplete(BaseDownloadTask task);

    @Override
    public abstract void completed(BaseDownloadTask task);

    @Override
    public abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    @Override
    public abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    public abstract void warn(BaseDownloadTask task);
}
