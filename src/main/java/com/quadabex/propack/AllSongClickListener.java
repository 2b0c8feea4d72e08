package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.AllSongAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the whole song list from the tapped row and opens the now-playing screen.
 */
public class AllSongClickListener implements View.OnClickListener {
    public final AllSongAdapter adapter;
    public final int position;

    public AllSongClickListener(AllSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The ad row at index 0, if any, is left out of the queue, so the rows after it shift
        // down by one.
        ArrayList<HashMap<String, String>> queue = Utilities.withoutFirstIfSameAlbum(AllSongAdapter.songItems);
        int index = position - (AllSongAdapter.songItems.size() - queue.size());
        adapter.playbackService.setQueue(queue, v.getContext());
        adapter.playbackService.setCurrentIndex(index, v.getContext());
        adapter.playbackService.playCurrentSong(v.getContext());
        // The now-playing screen is opened only if the track could be played.
        if (!PlaybackService.playbackStopped) {
            IntentUtils.openNowPlaying(v.getContext(), index, false);
        }
    }
}
