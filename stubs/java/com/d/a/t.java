// Stand-in for Picasso under the obfuscated names the code calls (a(context) = with, a(url) =
// load); the loading is handed on to the served Glide.
package com.d.a;

import android.content.Context;

import com.bumptech.glide.Glide;

public class t {

    /** Where an image came from (Picasso's LoadedFrom). */
    public enum d_2 { MEMORY, DISK, NETWORK }

    private final Context context;

    private t(Context context) {
        this.context = context.getApplicationContext();
    }

    public static t a(Context context) {
        return new t(context);
    }

    public x a(String url) {
        return new x(Glide.with(context), url);
    }
}
