// Stand-in for Fresco's ImagePipeline under the obfuscated names the code calls (d = clear the
// memory caches, i = fetchDecodedImage), handing on to the served Glide.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.request.b_2;

import f.b.d.d_2;

public class ImagePipeline {

    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    public void d() {
        Glide.get(context).clearMemory();
    }

    public d_2 i(b_2 request, Object callerContext) {
        return new d_2(context, request.uri);
    }
}
