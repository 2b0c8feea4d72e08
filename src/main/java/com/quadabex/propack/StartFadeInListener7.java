package com.quadabex.propack;

import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

/**
 * When the fade-out of ScreenLayout3's album art ends, starts its fade-in.
 */
public class StartFadeInListener7 extends StartFadeInListener {

    public StartFadeInListener7(PlaybackService playbackService, Animation fadeIn) {
        super(ScreenLayout3.album_art, fadeIn);
    }
}
