/*
 * Keeps a view shifted by top and left offsets relative to the position it had at its last layout.
 */
package com.quadabex.propack;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {
    public final View view;

    public int offsetTop;
    public int offsetLeft;

    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this after each layout, since layout resets the view's position. It records the new
     * base and then reapplies the offsets.
     */
    public void captureLayoutAndApply() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    public boolean setTopOffset(int offsetTop) {
        if (this.offsetTop != offsetTop) {
            this.offsetTop = offsetTop;
            applyOffsets();
            return true;
        }
        return false;
    }

    public final void applyOffsets() {
        // Only the shortfall is applied. With base top 100, current top 110 and offsetTop 25, the
        // view moves 25-10=15.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(
                view, offsetLeft - (view.getLeft() - layoutLeft));
    }
}
