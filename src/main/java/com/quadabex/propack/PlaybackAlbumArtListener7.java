package com.quadabex.propack;

import android.media.MediaMetadataRetriever;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

/**
 * As the fade-in starts, shows the track's embedded picture on ScreenLayout5 and cross-fades its
 * background to the service's blurred copy.
 */
public class PlaybackAlbumArtListener7 extends PlaybackAlbumArtListener3 {

    public PlaybackAlbumArtListener7(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        super(playbackService, retriever, ScreenLayout5.album_art, ScreenLayout5.playerBackground);
    }
}
