// Stand-in for the image picker's ImageLoader: the app implements it to show a picked image
// (displayImage) or a drawable (Z0, the name the code calls it by) in a cell.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * This stub does not declare clearMemoryCache, which the library's ImageLoader also has.
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void Z0(Activity activity, int resId, ImageView imageView, int width, int height);
}
