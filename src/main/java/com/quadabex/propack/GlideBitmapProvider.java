/*
 * Bitmap provider for a GIF decoder that takes frame bitmaps from a Glide BitmapPool and gives
 * them back to it, so frames reuse pooled bitmaps instead of each needing its own allocation.
 */
package com.quadabex.propack;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GlideBitmapProvider implements GifDecoder.BitmapProvider {
    public final BitmapPool bitmapPool;

    public GlideBitmapProvider(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // Width, height and config go straight to the pool, which supplies a bitmap that matches
        // them.
        return this.bitmapPool.get(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Recycle the bitmap if the pool does not take it back
        if (!this.bitmapPool.put(bitmap))
            bitmap.recycle();
    }
}
