package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout2's album art ends, starts its fade-in.
 */
public class StartFadeInListener4 extends StartFadeInListener {

    public StartFadeInListener4(PlaybackService playbackService, Animation fadeIn) {
        super(ScreenLayout2.album_art, fadeIn);
    }
}
