/*
 * Builds the courseware cache paths once, when the class loads, from the external storage root. A
 * lesson's files go under downloadDir, then the course name plus courseDirSuffix, then the lesson
 * name. The upper-case names repeat these same two values.
 */
package com.brinetor.course.download.config;

import android.os.Environment;

import java.io.File;

/**
 * 课件缓存的位置：外部存储/aDownloader/大课名_课件/小课名/文件
 */
public class DownloadConstants {

    /**
     * Read once at class load, so it does not follow later changes to the storage root.
     */
    public static final String downloadRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "aDownloader";

    /**
     * Root plus a trailing separator, ready for a course folder name to be appended.
     */
    public static final String downloadDir = downloadRoot + File.separator;

    /**
     * 大课名后面接的目录后缀
     */
    public static final String courseDirSuffix = "_课件";

    public static final String DEFAULT_DOWNLOAD_PATH = downloadDir;
    public static final String CACHE_SUFFIX = courseDirSuffix;
    public static final String FOLDER_SUFFIX = courseDirSuffix;
    public static final String DOWNLOAD_CACHE_DIR = courseDirSuffix;
}
