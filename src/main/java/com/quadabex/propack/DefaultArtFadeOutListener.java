package com.quadabex.propack;

import android.view.View;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

/**
 * When the fade-out of a now-playing screen's album art ends, starts its fade-in on the same view.
 */
public class DefaultArtFadeOutListener implements Animation.AnimationListener {
    public final View albumArt;
    public final Animation fadeIn;

    public DefaultArtFadeOutListener(ScreenLayout2 layout, Animation fadeIn) {
        this(ScreenLayout2.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout3 layout, Animation fadeIn) {
        this(ScreenLayout3.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout4 layout, Animation fadeIn) {
        this(ScreenLayout4.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout5 layout, Animation fadeIn) {
        this(ScreenLayout5.album_art, fadeIn);
    }

    private DefaultArtFadeOutListener(View albumArt, Animation fadeIn) {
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
