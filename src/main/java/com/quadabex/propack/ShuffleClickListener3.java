/*
 * Click handler for the album screen's shuffle action: a shuffled copy of the album's song list
 * becomes the playback service's queue, its first entry is made current and played, and now
 * playing opens only if playback did not stop.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Plays the album's songs in a random order from the first one and opens now playing.
 */
public final class ShuffleClickListener3 implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;

    public ShuffleClickListener3(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public void onClick(View view) {
        // A copy without the ad row; songList keeps its order.
        ArrayList<HashMap<String, String>> shuffled = Utilities.withoutFirstIfSameAlbum(AlbumItemActivity.songList);
        Collections.shuffle(shuffled);
        PlaybackService playbackService = AlbumItemActivity.getPlaybackService(albumItemActivity);
        playbackService.setQueue(shuffled, albumItemActivity.getApplicationContext());
        // setQueue runs first, so index 0 refers to the new shuffled queue and picks a random song
        // of the album.
        playbackService.setCurrentIndex(0, albumItemActivity.getApplicationContext());
        playbackService.playCurrentSong(albumItemActivity.getApplicationContext());
        // playbackStopped is read after playCurrentSong, so it reflects whether this song started.
        if (!PlaybackService.playbackStopped) {
            IntentUtils.openNowPlaying(albumItemActivity, 0, false);
        }
    }
}
