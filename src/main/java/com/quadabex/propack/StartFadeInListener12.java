package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout5's album art ends, starts its fade-in.
 */
public class StartFadeInListener12 implements Animation.AnimationListener {
    public final Animation fadeIn;

    public StartFadeInListener12(PlaybackService playbackService, Animation fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScreenLayout5.album_art.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
