// Stand-in for Fresco's ImageRequestBuilder under the obfuscated names the code calls
// (s = newBuilderWithSource, C = progressive rendering, a = build).
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class c_2 {

    private final Uri uri;

    private c_2(Uri uri) {
        this.uri = uri;
    }

    public static c_2 s(Uri uri) {
        return new c_2(uri);
    }

    public c_2 C(boolean progressiveRendering) {
        return this;
    }

    public b_2 a() {
        return new b_2(uri);
    }
}
