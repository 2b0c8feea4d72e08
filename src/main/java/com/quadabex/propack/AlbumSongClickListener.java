/*
 * Starts playback from a tapped album row. It copies the adapter's song list into the playback
 * service's queue, selects the tapped song and plays it, then opens the now-playing screen.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.AlbumSongAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;

public class AlbumSongClickListener implements View.OnClickListener {
    public final AlbumSongAdapter adapter;
    public final int position;

    public AlbumSongClickListener(AlbumSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The list is copied so that dropping the first entry below leaves the adapter's static
        // list unchanged.
        ArrayList passSongItems = new ArrayList<>(
                AlbumSongAdapter.songItems);
        boolean hasMatch = Utilities.hasMatchingAlbum(passSongItems);
        if (hasMatch) {
            passSongItems.remove(0);
        }

        AlbumSongAdapter.getPlaybackService(adapter).setQueue(passSongItems, v.getContext());

        if (hasMatch) {
            // With the first entry removed, each row index shifts down by one; for example, a tap
            // on row 3 selects queue index 2.
            AlbumSongAdapter.getPlaybackService(adapter).setCurrentIndex(position - 1, v.getContext());
        } else {
            AlbumSongAdapter.getPlaybackService(adapter).setCurrentIndex(position, v.getContext());
        }
        // The now-playing screen is opened only if the track could be played.
        AlbumSongAdapter.getPlaybackService(adapter).playCurrentSong(v.getContext());


        // Open the now playing screen
        if (!PlaybackService.playbackStopped)
            if (hasMatch) {
                // Uses the same shifted index as the queue, so the screen opens on the song that
                // was selected.
                IntentUtils.openNowPlaying(v.getContext(), position - 1, false);
            } else {
                IntentUtils.openNowPlaying(v.getContext(), position, false);
            }

    }
}
