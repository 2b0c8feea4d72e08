package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout3's album art ends, starts its fade-in.
 */
public class StartFadeInListener7 implements Animation.AnimationListener {
    public final Animation fadeIn;

    public StartFadeInListener7(PlaybackService playbackService, Animation fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScreenLayout3.album_art.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
