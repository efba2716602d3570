// Stand-in for Fresco's entry point under the obfuscated name the code also uses (see Fresco).
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public class b_2 {

    public static ImagePipeline b() {
        return Fresco.b();
    }
}
