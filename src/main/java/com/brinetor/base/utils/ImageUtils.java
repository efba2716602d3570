/*
 * Decoding reads the file twice: first only its dimensions, then the pixels at a power-of-two
 * sample size chosen from those dimensions. Saving writes the bitmap as JPEG at quality 90.
 */
package com.brinetor.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a picture scaled down to about a given size and saves a bitmap as a JPEG file.
 */
public class ImageUtils {

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; no pixel memory is allocated for it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more still leaves both sides at least the wanted
        // size. For example, a 4000x3000 file asked at 1000x1000 gets sample 2 (2000x1500); sample
        // 4 would give 1000x750, under 1000 high, so the loop stops at 2.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        return loadScaledBitmap(path, width, height);
    }

    /** true when the file was written (its folder is made when missing). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
