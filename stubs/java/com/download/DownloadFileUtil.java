// Stand-in for the older version's download file helper, on com.downloader.DownloadHelper: a
// URL's total size and download state, and deleting its file.
package com.download;

public class DownloadFileUtil {

    public static long getFileLength(String url) {
        return com.downloader.DownloadHelper.getTotalSize(url);
    }

    public static long getFileStatus(String url) {
        return com.downloader.DownloadHelper.getDownloadState(url);
    }

    public static void deleteFile(String url) {
        com.downloader.DownloadHelper.deleteDownload(url);
    }
}
