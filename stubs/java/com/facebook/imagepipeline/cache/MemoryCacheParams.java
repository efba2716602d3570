// Stand-in for Fresco's bitmap memory-cache limits (the images are cached by the served Glide,
// which sizes its own cache).
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {

    /**
     * The limits are ignored, while Fresco stores them.
     */
    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
                             int maxEvictionQueueEntries, int maxCacheEntrySize) {
    }
}
