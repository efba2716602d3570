/*
 * Blocking network fetch that decodes a picture downsampled by inSampleSize, and a cheap blur made
 * by shrinking a bitmap and enlarging it again with filtering.
 */
package com.brinetor.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具: loading a picture from the network at a reduced size, and blurring.
 */
public class BitmapUtils {

    /** The picture at url, read at 1/inSampleSize of its size; null when it cannot be loaded. Not on the UI thread. */
    public static Bitmap getBitmap(String url, int inSampleSize) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 4 decodes a 1200x800 picture as 300x200, one sixteenth of the
                // pixels.
                options.inSampleSize = inSampleSize;
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closing the stream and disconnecting in finally frees the connection even when
                // decoding fails.
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A blurred copy: shrunk radius times and stretched back with filtering. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // A width of 600 with radius 10 shrinks to 60; Math.max keeps each side at least one pixel
        // for very small bitmaps.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / radius),
                Math.max(1, bitmap.getHeight() / radius), true);
        // Filtered upscaling back to the original size smears the detail lost in shrinking, which
        // gives the blur.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
