/*
 * Chains animations on the album art: when an animation this listener is attached to ends, it
 * starts the stored animation on ScreenLayout1's static album_art view.
 */
package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;

public class ArtAnimationListener implements Animation.AnimationListener {

    /**
     * The animation to start next; the layout argument given to the constructor is not kept.
     */
    public final Animation mAnimation;

    public ArtAnimationListener(ScreenLayout1 layout1, Animation animation) {
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScreenLayout1.album_art.startAnimation(mAnimation);
    }
}
