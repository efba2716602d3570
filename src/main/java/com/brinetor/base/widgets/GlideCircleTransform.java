/*
 * Plugs a circular crop into Glide's transformation step and gives it a fixed identity, so Glide
 * can cache and compare the result.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆形头像: Glide crops the image to the circle that fills the target.
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Fixed bytes written into the disk cache key; changing them stops earlier cached results from
     * matching.
     */
    private static final byte[] ID = "com.brinetor.base.widgets.GlideCircleTransform".getBytes();

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // The crop has no settings, so all instances are equal and share one hash code, and Glide
        // treats them as the same transformation.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return GlideCircleTransform.class.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
