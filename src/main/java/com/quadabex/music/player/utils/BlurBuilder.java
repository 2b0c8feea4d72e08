/*
 * Produces a blurred copy of a bitmap. The image is first shrunk to 40% on each side, then a
 * RenderScript blur intrinsic at its maximum radius of 25 runs from an allocation over the scaled
 * bitmap into an allocation over a copy of it. Every RenderScript object is destroyed before the
 * blurred copy is returned.
 */
package com.quadabex.music.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {
    public static Bitmap blurBitmap(Context context, Bitmap image)
    {
        // A 1000x500 image becomes 400x200, so the blur covers more of the picture for the same
        // radius; the caller gets back the smaller size.
        Bitmap bitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * 0.4f), Math.round(image.getHeight() * 0.4f), false);

        // The output starts as a copy of the scaled bitmap, so its size and config match the input
        // allocation.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);

        final RenderScript renderScript = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);

        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intensity from 0.0f to 25.0f
        blurScript.setRadius(25.0f);

        blurScript.setInput(tmpIn);

        blurScript.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        renderScript.destroy();

        return outputBitmap;
    }
}
