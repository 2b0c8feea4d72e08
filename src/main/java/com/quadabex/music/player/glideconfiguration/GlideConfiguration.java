/*
 * Glide module that asks Glide to prefer 32-bit ARGB_8888 bitmaps when decoding images. This
 * trades memory for colour quality, and registerComponents adds nothing.
 */
package com.quadabex.music.player.glideconfiguration;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
