/*
 * Each constructor takes the static album_art view of one now-playing layout and passes it, with
 * the fade-in animation, to StartFadeInListener. The layout argument only selects the overload and
 * is not stored.
 */
package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

/**
 * When the fade-out of a now-playing screen's album art ends, starts its fade-in on the same view.
 */
public class DefaultArtFadeOutListener extends StartFadeInListener {

    /**
     * DefaultArtFadeInListener and EmbeddedArtFadeInListener have no ScreenLayout2 constructor.
     */
    public DefaultArtFadeOutListener(ScreenLayout2 layout, Animation fadeIn) {
        super(ScreenLayout2.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout3 layout, Animation fadeIn) {
        super(ScreenLayout3.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout4 layout, Animation fadeIn) {
        super(ScreenLayout4.album_art, fadeIn);
    }

    public DefaultArtFadeOutListener(ScreenLayout5 layout, Animation fadeIn) {
        super(ScreenLayout5.album_art, fadeIn);
    }
}
