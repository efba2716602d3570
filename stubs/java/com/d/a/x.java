// Stand-in for Picasso's RequestCreator under the obfuscated names the code calls (a(policies) =
// memoryPolicy, a(config) = config, a(id) = placeholder, b(id) = error, a(view) / a(target) =
// into), handing on to the served Glide.
package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class x {

    private RequestBuilder<Bitmap> request;

    x(RequestManager manager, String url) {
        request = manager.asBitmap().load(url);
    }

    public x a(p policy, p... more) {
        request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        return this;
    }

    public x a(Bitmap.Config config) {
        request = request.format(config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        return this;
    }

    public x a(int placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    public x b(int error) {
        request = request.error(error);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }

    public void a(final ac target) {
        final t.d_2[] from = {t.d_2.NETWORK};
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> glideTarget, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> glideTarget, DataSource source, boolean isFirstResource) {
                from[0] = source == DataSource.MEMORY_CACHE ? t.d_2.MEMORY : source == DataSource.REMOTE ? t.d_2.NETWORK : t.d_2.DISK;
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.onPrepareLoad(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                target.onBitmapLoaded(resource, from[0]);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
