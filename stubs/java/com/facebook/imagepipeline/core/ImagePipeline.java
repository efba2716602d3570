// Stand-in for Fresco's ImagePipeline, handing on to the served Glide.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipeline {

    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    /**
     * Clears Glide's memory cache, while Fresco clears its own bitmap caches.
     */
    public void clearMemoryCaches() {
        Glide.get(context).clearMemory();
    }

    public DataSource fetchDecodedImage(ImageRequest request, Object callerContext) {
        return new DataSource(context, request.uri);
    }
}
