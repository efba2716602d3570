// Stand-in for Fresco's DataSource: subscribe(subscriber, executor). The served Glide fetches and decodes the image on its own thread; the
// result or the failure goes to the subscriber through the executor.
package com.facebook.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import java.util.concurrent.Executor;

public class DataSource {

    private final Context context;
    private final Uri uri;

    public DataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Each subscribe starts its own Glide fetch on a new thread, while Fresco starts fetching at
     * fetchDecodedImage.
     */
    public void subscribe(final BaseBitmapDataSubscriber subscriber, final Executor executor) {
        new Thread(() -> {
            Bitmap bitmap;
            try {
                bitmap = Glide.with(context).asBitmap().load(uri).submit().get();
            } catch (Exception e) {
                executor.execute(() -> subscriber.onFailureImpl(this));
                return;
            }
            executor.execute(() -> subscriber.onNewResultImpl(bitmap));
        }).start();
    }
}
