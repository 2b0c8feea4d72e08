package com.quadabex.propack;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.fragments.localplayback.AllSongFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * On a now-playing screen, toggles shuffle: on shuffles the queue around the current song, off
 * gives the service its unshuffled queue back, with the playing song still current. In the song
 * list, plays all songs in random order and opens the now-playing screen.
 */
public class ShuffleClickListener implements View.OnClickListener {
    public final NowPlayingScreenActivity screen;
    public final AllSongFragment fragment;

    public ShuffleClickListener(NowPlayingScreenActivity screen) {
        this.screen = screen;
        this.fragment = null;
    }

    public ShuffleClickListener(AllSongFragment fragment) {
        this.screen = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext().getApplicationContext();
        PlaybackService playbackService = new PlaybackService();
        if (fragment != null) {
            ArrayList<HashMap<String, String>> shuffled = Utilities.withoutFirstIfSameAlbum(fragment.songs);
            if (shuffled.size() == 0) {
                fragment.showSnackbar("Nothing to play");
                return;
            }
            Collections.shuffle(shuffled);
            playbackService.setQueue(shuffled, context);
            playbackService.setCurrentIndex(0, context);
            playbackService.playCurrentSong(context);
            IntentUtils.openNowPlaying(v.getContext(), 0, false);
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // The flag makes setQueue keep unshuffledQueue as it is, in both directions.
        PlaybackService.isShuffledList = true;
        if (settings.getInt("isShuffle", 0) == 0) {
            settings.edit().putInt("isShuffle", 1).apply();
            screen.showSnackbar("Shuffle ON");
            playbackService.setQueue(new Utilities().shuffleKeepingSong(PlaybackService.unshuffledQueue, PlaybackService.currentIndex), context);
        } else {
            settings.edit().putInt("isShuffle", 0).apply();
            screen.showSnackbar("Shuffle OFF");
            // The playing song stays current, at its place in the unshuffled queue.
            playbackService.setCurrentIndex(PlaybackService.unshuffledQueue.indexOf(PlaybackService.queue.get(PlaybackService.currentIndex)), context);
            playbackService.setQueue(PlaybackService.unshuffledQueue, context);
        }
    }
}
