package com.quadabex.propack;

import android.media.MediaMetadataRetriever;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

/**
 * For a track without art: as the fade-in starts, shows the picture of one of the bundled
 * beatbox1.mp3 to beatbox7.mp3 on ScreenLayout3.
 */
public class PlaybackAlbumArtListener6 extends PlaybackAlbumArtListener4 {

    public PlaybackAlbumArtListener6(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        super(playbackService, retriever, ScreenLayout3.album_art, null);
    }
}
