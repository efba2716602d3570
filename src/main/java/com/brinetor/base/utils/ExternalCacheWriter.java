/*
 * Writes a byte array to a named file in a fixed folder on external storage, replacing any file of
 * that name, and reports success as a boolean.
 */
package com.brinetor.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 广告缓存: writes a downloaded file to Woaijiaoshi/ADCache on external storage, where the
 * advertisement screens read it.
 */
public class ExternalCacheWriter {

    public static boolean saveToExternal(String fileName, byte[] data) {
        // Null data or unmounted storage returns false before anything touches the disk.
        if (data == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Woaijiaoshi"
                + File.separator + "ADCache");
        // The mkdirs result is not checked; if the folder is missing, opening the file fails and
        // false is returned.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                out.write(data);
            } finally {
                // Closing in finally releases the file even when the write fails.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
