/*
 * Loads an image path into an ImageView through Glide, cropped to fill the view with no animation
 * and showing defaultIcon until the load finishes. Disk caching is off, so each load reads the
 * source again.
 */
package com.quadabex.music.player.utils.imageutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageUtil
{

    public static void loadImage(final Context context, final String fileLocation, final int defaultIcon, ImageView imageView)
    {
        Glide.with(context)
                .load(fileLocation)
                .dontAnimate()
                .centerCrop()
                .placeholder(defaultIcon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
