package com.quadabex.propack;

import android.media.MediaMetadataRetriever;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

/**
 * For a track without art: as the fade-in starts, shows the picture of one of the bundled
 * beatbox1.mp3 to beatbox7.mp3 on ScreenLayout5 and cross-fades its background to a blurred
 * copy.
 */
public class PlaybackAlbumArtListener8 extends PlaybackAlbumArtListener4 {

    public PlaybackAlbumArtListener8(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        super(playbackService, retriever, ScreenLayout5.album_art, ScreenLayout5.playerBackground);
    }
}
