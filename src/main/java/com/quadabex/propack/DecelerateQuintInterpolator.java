/*
 * Eases animation progress as 1 + (t − 1)^5, so t = 0.5 gives 0.96875.
 */
package com.quadabex.propack;

import android.view.animation.Interpolator;

public final class DecelerateQuintInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        float x = t - 1.0f;
        return 1.0f + (x * x * x * x * x);
    }

}
