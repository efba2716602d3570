/*
 * Points LanbeRioClient's save directory at an Iloveteacher folder under the external storage
 * root, with a trailing separator. init only sets this path, so calling it again sets the same
 * value.
 */
package com.brinetor.course.download.util;

import android.os.Environment;

import com.lanberio.LanbeRioClient;

import java.io.File;

/**
 * 缓存页面打开前的准备：直播回放的下载与本地播放都放在外部存储/Iloveteacher/ 下
 */
public class DownloadUtil {

    public static void init() {
        LanbeRioClient.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Iloveteacher" + File.separator);
    }
}
