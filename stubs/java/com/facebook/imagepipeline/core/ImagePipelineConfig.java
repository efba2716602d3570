// Stand-in for Fresco's pipeline settings under the obfuscated builder names the code calls
// (E = downsampling, A = bitmap memory-cache limits, M = small-image disk cache); the served
// Glide, which does the loading, keeps its own.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class ImagePipelineConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder E(boolean downsampleEnabled) {
            return this;
        }

        public Builder A(Supplier<MemoryCacheParams> bitmapMemoryCacheParams) {
            return this;
        }

        public Builder M(DiskCacheConfig smallImageDiskCache) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
