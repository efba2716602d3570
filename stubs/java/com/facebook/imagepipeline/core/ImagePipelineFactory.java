// Stand-in for Fresco's ImagePipelineFactory; the pipeline itself comes from
// Fresco.getImagePipeline().
package com.facebook.imagepipeline.core;

public class ImagePipelineFactory {

    private static final ImagePipelineFactory INSTANCE = new ImagePipelineFactory();

    public static ImagePipelineFactory getInstance() {
        return INSTANCE;
    }
}
