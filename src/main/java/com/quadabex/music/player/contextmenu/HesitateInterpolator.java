/*
 * Maps progress through a cubic centred at 0.5: 0→0, 0.5→0.5, 1→1, pausing midway.
 */
package com.quadabex.music.player.contextmenu;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float scale = 2 * input - 1;
        return 0.5f * (scale * scale * scale + 1);
    }
}
