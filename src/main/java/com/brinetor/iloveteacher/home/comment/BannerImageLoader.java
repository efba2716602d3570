/*
 * Adapts the banner library's ImageLoader callback to ImageLoadUtils, which loads each image into
 * the view the banner supplies.
 */
package com.brinetor.iloveteacher.home.comment;

import android.content.Context;
import android.widget.ImageView;

import com.brinetor.base.utils.ImageLoadUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows each home banner image, given by its address, in the view the banner makes.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast expects every banner item to be a String. Any other type throws a
        // ClassCastException.
        ImageLoadUtils.loadImage(context, imageView, (String) path);
    }
}
