package com.quadabex.propack;

import android.view.View;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout1's album art ends, starts its fade-in.
 */
public class StartFadeInListener implements Animation.AnimationListener {
    public final View albumArt;
    public final Animation fadeIn;

    public StartFadeInListener(PlaybackService playbackService, Animation fadeIn) {
        this(ScreenLayout1.album_art, fadeIn);
    }

    /**
     * For the other screens: albumArt is the view the fade-out runs on.
     */
    StartFadeInListener(View albumArt, Animation fadeIn) {
        this.albumArt = albumArt;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        albumArt.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
