/*
 * Chains animations on the static album art view of ScreenLayout1: when the watched animation
 * ends, the stored incoming animation starts on that view, and the layout argument is not kept.
 */
package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;

public class AlbumArtAnimationListener5 implements Animation.AnimationListener {
    public final Animation animation;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public AlbumArtAnimationListener5(ScreenLayout1 layout1, Animation imageInAnim) {
        this.animation = imageInAnim;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // album_art is reached statically, so no layout instance is needed here.
        ScreenLayout1.album_art.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
