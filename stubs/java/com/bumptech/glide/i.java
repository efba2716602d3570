// Stand-in for Glide's entry and request chain under the obfuscated names the code calls
// (a(activity) = with, a(url) = load, a(g[]) = transform, a(id) = placeholder, b(id) = error,
// a(view) = into); each step hands on to the served Glide.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.g;

public class i {

    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private i(RequestManager manager) {
        this.manager = manager;
    }

    public static i a(Activity activity) {
        return new i(Glide.with(activity));
    }

    public i a(String url) {
        request = manager.load(url);
        return this;
    }

    public i a(g[] transformations) {
        request = request.transform(transformations);
        return this;
    }

    public i a(int placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    public i b(int error) {
        request = request.error(error);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
