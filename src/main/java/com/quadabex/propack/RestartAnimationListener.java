/*
 * Starts the stored animation on ScreenLayout4's static album art view whenever the animation it
 * listens to ends; start and repeat events do nothing.
 */
package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Starts the given animation on the album art when an animation ends
 */
public class RestartAnimationListener implements Animation.AnimationListener {
    public final Animation aniFadeIn;

    /**
     * The playback service argument is not kept; only the animation to start is stored.
     */
    public RestartAnimationListener(PlaybackService playbackService, Animation loadAnimation) {
        this.aniFadeIn = loadAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScreenLayout4.album_art.startAnimation(aniFadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
