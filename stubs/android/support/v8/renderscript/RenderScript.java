// Stand-in for RenderScript of the support renderscript library (not served; the host has no RenderScript): a context for the plain-Java scripts beside it.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    /** Nothing to free: the pixels live on the Java heap. */
    public void destroy() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
