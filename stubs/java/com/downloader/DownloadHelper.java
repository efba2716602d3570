// Stand-in for the older version's file download helper: downloads a URL into FileDownloader's
// save folder through the served FileDownloader and reports start (with the task id), progress,
// completion and errors to the caller's listener; tasks are paused, cancelled and deleted by id or
// by URL, and sizes and states are read back from FileDownloader. A class id that is no URL has
// no address here: the listener hears an error.
package com.downloader;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class DownloadHelper {

    public interface Listener {
        void onStart(int taskId);

        void onProgress(long soFarBytes, long totalBytes);

        void onComplete(String path);

        void onError(String message);
    }

    public static String pathOf(String url) {
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    public static int idOf(String url) {
        return FileDownloadUtils.generateId(url, pathOf(url));
    }

    public static void startDownload(Context context, String url, final Listener listener) {
        if (url == null || !url.contains("://")) {
            listener.onError("no address for " + url);
            return;
        }
        int id = FileDownloader.getImpl().create(url).setPath(pathOf(url)).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onProgress(task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.onComplete(task.getTargetFilePath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onError(String.valueOf(e.getMessage()));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
        listener.onStart(id);
    }

    public static void stopDownload(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    public static void pauseTask(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    public static void cancelDownload(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    public static void cancelDownload(String url) {
        FileDownloader.getImpl().pause(idOf(url));
        deleteDownload(url);
    }

    public static void deleteDownload(String url) {
        FileDownloader.getImpl().clear(idOf(url), pathOf(url));
        new File(pathOf(url)).delete();
    }

    public static void removeDownload(String url) {
        deleteDownload(url);
    }

    public static long getDownloadedSize(String url) {
        return FileDownloader.getImpl().getSoFar(idOf(url));
    }

    public static long getDownloadState(String url) {
        return FileDownloader.getImpl().getStatus(url, pathOf(url));
    }

    public static long getTotalSize(String url) {
        return FileDownloader.getImpl().getTotal(idOf(url));
    }

    /** One task holds one file: 1 once it is on disk. */
    public static long getTotalCount(String url) {
        return new File(pathOf(url)).exists() ? 1 : 0;
    }
}
