/*
 * One eager, shared instance. Both methods hand the url to the ImageLoader held by AppCtx, so all
 * loads share its queue and cache.
 */
package com.brinetor.base.http;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.app.AppCtx;

/**
 * 网络图片加载: images go through AppCtx's Volley ImageLoader and its BitmapCache.
 */
public class ImageRequestManager {

    private static final ImageRequestManager instance = new ImageRequestManager();

    public static ImageRequestManager getInstance() {
        return instance;
    }

    /**
     * Shows defaultImageResId while loading and errorImageResId when the image cannot be had.
     */
    public void loadImage(String url, ImageView imageView, int defaultImageResId, int errorImageResId) {
        // Volley's ImageLoader expects to be called on the main thread; the view is updated
        // through Volley's standard listener.
        AppCtx.getInstance().getImageLoader().get(url,
                ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId));
    }

    public void loadImageWithListener(String url, ImageLoader.ImageListener listener) {
        AppCtx.getInstance().getImageLoader().get(url, listener);
    }
}
