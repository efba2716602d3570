// Stand-in for Fresco's ImageRequest under the obfuscated name the code uses: the image's URI.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class b_2 {

    public final Uri uri;

    b_2(Uri uri) {
        this.uri = uri;
    }
}
