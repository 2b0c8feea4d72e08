package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout5's album art ends, starts its fade-in.
 */
public class StartFadeInListener12 extends StartFadeInListener {

    public StartFadeInListener12(PlaybackService playbackService, Animation fadeIn) {
        super(ScreenLayout5.album_art, fadeIn);
    }
}
