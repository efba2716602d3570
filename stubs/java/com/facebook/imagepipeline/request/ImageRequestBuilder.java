// Stand-in for Fresco's ImageRequestBuilder (progressive rendering is taken and not needed here).
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {

    private final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /**
     * Ignored here, while Fresco records the flag on the request.
     */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean progressiveRendering) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(uri);
    }
}
