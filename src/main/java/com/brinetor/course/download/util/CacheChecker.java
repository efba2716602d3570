/*
 * Reports whether external storage is mounted by comparing its current state with MEDIA_MOUNTED,
 * which Android uses for storage that is present with read and write access.
 */
package com.brinetor.course.download.util;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存是否可用：外部存储已挂载且可写
 */
public class CacheChecker {

    public CacheChecker(Context context) {
    }

    public boolean isReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
