/*
 * Entries are sized by getByteCount, so the limit passed in counts bytes. A 100 x 100 ARGB_8888
 * bitmap counts 40,000, and the least recently used bitmaps are dropped once the total passes the
 * limit.
 */
package com.brinetor.base.callback;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存: the ImageLoader's in-memory cache, bounded by the bitmaps' byte size.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxSizeBytes) {
        cache = new LruCache<String, Bitmap>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
