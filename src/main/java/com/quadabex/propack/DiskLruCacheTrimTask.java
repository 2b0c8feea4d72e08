/*
 * Runs a sequence of maintenance calls on a DiskLruCache while holding that cache's monitor. This
 * keeps the steps from interleaving with other code synchronized on the same cache.
 */
package com.quadabex.propack;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.IOException;
import java.util.concurrent.Callable;

public class DiskLruCacheTrimTask implements Callable {

    public final DiskLruCache cache;

    public DiskLruCacheTrimTask(DiskLruCache cache) {
        this.cache = cache;
    }


    @Override
    public Void call() throws IOException {
        synchronized (cache) {
            // Returns at once when a(cache) yields null, skipping every later step.
            if (DiskLruCache.a(cache) == null) {
                return null;
            }
            DiskLruCache.b(cache);
            if (DiskLruCache.e(cache)) {
                DiskLruCache.f(cache);
                DiskLruCache.a(cache, 0);
            }
            return null;
        }
    }
}
