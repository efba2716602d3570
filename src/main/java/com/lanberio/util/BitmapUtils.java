/*
 * Every public method locks on the class, so cleanBitmap cannot recycle a bitmap while fill is
 * copying a frame into it. Callers get back the same cached Bitmap object each time, and the next
 * frame of that stream overwrites its pixels.
 */
package com.lanberio.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 把视频帧（ARGB_8888 像素）转为位图；老师和自己的画面各复用一张位图
 */
public class BitmapUtils {
    private static Bitmap myBitmap;
    private static Bitmap teacherBitmap;

    public static synchronized Bitmap createMyBitmap(byte[] data, int width, int height) {
        myBitmap = fill(myBitmap, data, width, height);
        return myBitmap;
    }

    public static synchronized Bitmap createTeacherBitmap(byte[] data, int width, int height) {
        teacherBitmap = fill(teacherBitmap, data, width, height);
        return teacherBitmap;
    }

    public static synchronized void cleanBitmap() {
        if (myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
        if (teacherBitmap != null) {
            teacherBitmap.recycle();
            teacherBitmap = null;
        }
    }

    private static Bitmap fill(Bitmap bitmap, byte[] data, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Exactly width*height*4 bytes are copied. For example, a 640x480 frame needs 1,228,800
        // bytes, and a shorter data array makes wrap throw IndexOutOfBoundsException.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
        return bitmap;
    }
}
