/*
 * Shared singleton that loads slide images into one DuobeiNativeView at a time. Callers first set
 * the view and path with setImageAndUrl and then call one of the load methods. The local methods
 * read a file path straight into the view, with caching off and RGB_565 bitmaps. load fetches the
 * base URL plus path through a Target. On failure it retries, switches base URL after repeated
 * failures, and finally shows a toast. All callers share the view, path, base URL and counters, so
 * a new setImageAndUrl call redirects any load still in progress.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.lanberio.common.DBYHelper;
import com.lanberio.widget.DuobeiNativeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageLoader {

    private DuobeiNativeView image;
    private String url;
    private String baseUrl = "http://static2.vendor.example/slides_pic/";
    private StringBuilder stringBuilder;
    /**
     * Failure counter for remote loads, advanced only in onBitmapFailed.
     */
    private int imageLoadCount = 1;
    /**
     * Once true it stays true, so later calls to load start on the second base URL.
     */
    private boolean shoudChangeCdn = false;
    private int rid;

    private ImageLoader() {

    }

    /**
     * Holder idiom: the instance is created when ImageLoaderHolder is first used, and the JVM
     * makes that creation thread-safe.
     */
    public static ImageLoader getinstance() {
        return ImageLoaderHolder.instance;
    }

    /**
     * Leaves rid as set by an earlier three-argument call.
     */
    public ImageLoader setImageAndUrl(DuobeiNativeView image, String url) {
        this.image = image;
        this.url = url;
        return this;
    }

    public ImageLoader setImageAndUrl(DuobeiNativeView image, String url, int rid) {
        this.image = image;
        this.url = url;
        this.rid = rid;
        return this;
    }

    public void loadLocalImage() {
        if (image != null) {
            Picasso.
                    with(DBYHelper.getInstance().context)
                    .load("file://" + url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(image);
        }
    }

    public void loadPlaceHolderImage(){
        if(image != null){
            Picasso.
                    with(DBYHelper.getInstance().context)
                    .load("file://" + url)
                    .placeholder(rid)
                    .error(rid)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(image);
        }
    }

    /**
     * Loading into a field Target rather than a local one keeps a strong reference, because
     * Picasso holds targets only weakly.
     */
    public void load() {
        stringBuilder = new StringBuilder();
        Picasso.
                with(DBYHelper.getInstance().context)
                .load(stringBuilder.append(baseUrl)
                        .append(url).toString())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .config(Bitmap.Config.RGB_565)
                .into(target);


    }
    /**
     * Retry trace starting with count 1 on the first base: failures 1 and 2 retry it, which makes
     * three attempts. Failure 3 sets the count to 0 and switches base. Failures 4 to 6 retry the
     * second base, giving four more attempts. Failure 7 resets the count to 1, shows the toast and
     * stops.
     */
    Target target = new Target()  {
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            imageLoadCount++;
            if (shoudChangeCdn) {
                if (imageLoadCount > 3) {
                    imageLoadCount = 1;
                    Toast.makeText(DBYHelper.getInstance().context, "ppt加载失败", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    baseUrl = "http://static3.vendor.example/slides_pic/";
                }
            } else {
                if (imageLoadCount > 3) {
                    imageLoadCount = 0;
                    shoudChangeCdn = true;
                    baseUrl = "http://static3.vendor.example/slides_pic/";
                } else {
                    baseUrl = "http://static2.vendor.example/slides_pic/";
                }
            }

            // Reloads the same url with the updated baseUrl.
            load();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // image may have been cleared by destoryImageLoader while the request was in flight;
            // the bitmap is then dropped.
            if(image != null) {
                image.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Clears the shown bitmap and releases the view. After this, local loads do nothing and remote
     * results are discarded.
     */
    public void destoryImageLoader(){
        if(image != null){
            image.setImageBitmap(null);
            image = null;
        }
    }

    private static class ImageLoaderHolder {
        private static ImageLoader instance = new ImageLoader();

    }
}
