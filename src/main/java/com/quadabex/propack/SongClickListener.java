package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.PlaylistSongAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;

/**
 * Plays the tapped song of the playlist, with the playlist as the queue, and opens now playing.
 */
public final class SongClickListener implements View.OnClickListener {
    public final PlaylistSongAdapter adapter;
    public final int position;

    public SongClickListener(PlaylistSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A copy, so removing a song from the screen leaves the queue as it is.
        PlaylistSongAdapter.getPlaybackService(adapter).setQueue(new ArrayList<>(PlaylistSongAdapter.songs), v.getContext());
        PlaylistSongAdapter.getPlaybackService(adapter).setCurrentIndex(position, v.getContext());
        PlaylistSongAdapter.getPlaybackService(adapter).playCurrentSong(v.getContext());
        // The now-playing screen is opened only if the track could be played.
        if (!PlaybackService.playbackStopped) {
            IntentUtils.openNowPlaying(v.getContext(), position, false);
        }
    }
}
