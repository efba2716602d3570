// Stand-in for Fresco's entry point: the pipeline hands on to the served Glide.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static ImagePipeline pipeline;

    /**
     * The config is ignored here, while Fresco builds its pipeline from it.
     */
    public static void initialize(Context context, ImagePipelineConfig config) {
        pipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        return pipeline;
    }
}
