package com.quadabex.propack;

import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.util.LruCache;

/**
 * Releases model keys when they are evicted from the cache.
 */
public class ModelKeyCache extends LruCache {

    public ModelKeyCache(ModelCache cache, int i) {
        // i is the maximum cache size.
        super(i);
    }

    /**
     * Keys must be ModelCache.ModelKey; each is released once evicted.
     */
    @Override
    public void onItemEvicted(Object key, Object item) {
        ((ModelCache.ModelKey) key).release();
    }
}
