/*
 * Renders a view into a bitmap and writes it as a PNG under the external storage directory.
 * Callers chain from, the setters and build, which returns the same object, then call save; folder
 * defaults to the storage root and fileName to image. save does all its work on the calling thread
 * and reports through the optional callback, where success is true only when no error text was
 * set.
 */
package com.brinetor.course.live.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把一个控件当前的画面存成 PNG：外部存储下的 folder/fileName.png
 */
public class ImageSaver {

    public interface SaveCallback {
        void onSaved(boolean success, String error);
    }

    private final View view;
    private String folder = "";
    private String fileName = "image";
    private SaveCallback callback;

    private ImageSaver(View view) {
        this.view = view;
    }

    public static ImageSaver from(View view) {
        return new ImageSaver(view);
    }

    public ImageSaver setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setCallback(SaveCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageSaver build() {
        return this;
    }

    public void save() {
        String error = null;
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // A view not yet laid out has width or height 0, which createBitmap rejects; clamping to 1
        // keeps it valid, so a 0×300 view gives a 1×300 bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            error = "cannot create " + dir;
        } else {
            // try-with-resources closes the stream even when compress fails, and an existing file
            // with the same name is overwritten.
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".png"))) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (callback != null) {
            callback.onSaved(error == null, error);
        }
    }
}
