// Stand-in for Fresco's pipeline settings (downsampling, bitmap memory-cache limits, small-image
// disk cache); the served Glide, which does the loading, keeps its own.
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

        /**
         * Each setter here ignores its argument, while Fresco's builder keeps it for the pipeline.
         */
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            return this;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> bitmapMemoryCacheParams) {
            return this;
        }

        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig smallImageDiskCache) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
