// Stand-in for Fresco's ImagePipelineFactory under the obfuscated name the code uses (k() =
// getInstance); the pipeline itself comes from Fresco.b().
package com.facebook.imagepipeline.d;

public class j_2 {

    private static final j_2 INSTANCE = new j_2();

    public static j_2 k() {
        return INSTANCE;
    }
}
