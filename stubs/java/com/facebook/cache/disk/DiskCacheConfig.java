// Stand-in for Fresco's disk-cache settings (the served Glide keeps its own disk cache).
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        /**
         * The path is ignored here, while Fresco's builder keeps it.
         */
        public Builder setBaseDirectoryPath(File baseDirectory) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig();
        }
    }
}
