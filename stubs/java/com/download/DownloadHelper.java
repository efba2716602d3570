// Stand-in for the older version's playback helper: the local address of a downloaded class, and
// releasing the download service.
package com.download;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadHelper {

    public static String getPlayUrl(String classId) {
        return android.net.Uri.fromFile(new File(com.downloader.DownloadHelper.pathOf(classId))).toString();
    }

    public static void release() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
    }
}
