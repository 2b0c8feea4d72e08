package com.quadabex.propack;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

/**
 * As the fade-in starts, shows the given fallback picture on ScreenLayout3.
 */
public class ApplyFallbackArtListener2 extends ApplyFallbackArtListener {

    public ApplyFallbackArtListener2(PlaybackService playbackService, int resId) {
        super(playbackService, resId, ScreenLayout3.album_art);
    }
}
