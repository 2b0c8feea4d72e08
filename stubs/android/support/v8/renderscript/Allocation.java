// Stand-in for Allocation of the support renderscript library (not served): the ARGB pixels of a bitmap.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public final int width;
    public final int height;
    public final int[] pixels;

    public Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    /** Nothing to free: the pixels live on the Java heap. */
    public void destroy() {
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
