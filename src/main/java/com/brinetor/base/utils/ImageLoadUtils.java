/*
 * Every method ends in one Glide request tied to the given context; Glide starts the download and
 * sets the picture on the view once it arrives. load and displayImage only forward to loadImage,
 * so all three behave the same.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from a URL into an ImageView.
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void load(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    public static void displayImage(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }
}
