/*
 * Reads the bytes available on external storage through StatFs and formats them with two decimals
 * in binary units: GB from 1024^3 bytes up, MB below that.
 */
package com.brinetor.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Free space on the external storage, as text such as "1.25GB", for the cache screens.
 */
public class StorageUtil {

    public static String getFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytes = stat.getAvailableBytes();
        // For example, 1342177280 bytes gives "1.25GB", and 524288000 bytes gives "500.00MB".
        // Locale.US keeps the decimal separator a dot.
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fGB", bytes / 1024f / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", bytes / 1024f / 1024f);
    }

    public static String getAvailableSpace() {
        return getFreeSpace();
    }

    public static String availableExternalSize() {
        return getFreeSpace();
    }
}
