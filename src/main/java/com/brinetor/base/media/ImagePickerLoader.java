/*
 * Connects the picker's loader interface to Glide for file paths, and to plain resources for Z0.
 */
package com.brinetor.base.media;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Shows the images of the image picker's grid and preview.
 */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is loaded as a local file; the width and height passed in are not used.
        Glide.with(activity).load(new File(path)).into(imageView);
    }

    @Override
    public void Z0(Activity activity, int resId, ImageView imageView, int width, int height) {
        imageView.setImageResource(resId);
    }
}
