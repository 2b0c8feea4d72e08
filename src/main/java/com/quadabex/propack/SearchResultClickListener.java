package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.SearchAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;

/**
 * Plays the tapped search result, with the results on screen as the queue, and opens now playing.
 */
public final class SearchResultClickListener implements View.OnClickListener {
    public final SearchAdapter adapter;
    public final int position;

    public SearchResultClickListener(SearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A copy, so a later search does not change the queue.
        SearchAdapter.getPlaybackService(adapter).setQueue(new ArrayList<>(SearchAdapter.songs), v.getContext());
        SearchAdapter.getPlaybackService(adapter).setCurrentIndex(position, v.getContext());
        SearchAdapter.getPlaybackService(adapter).playCurrentSong(v.getContext());
        // The now-playing screen is opened only if the track could be played.
        if (!PlaybackService.playbackStopped) {
            IntentUtils.openNowPlaying(v.getContext(), position, false);
        }
    }
}
