/*
 * Toggles shuffle from the now-playing screen. It flips the "isShuffle" preference between 0 and
 * 1, shows the new state in a snackbar and swaps the PlaybackService queue. Turning shuffle on
 * builds a shuffled queue with shuffleKeepingSong from PlaybackService.unshuffledQueue around the
 * current index. Turning it off first points the current index at the playing song's place in the
 * unshuffled list, then restores that list.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;

import java.util.ArrayList;
import java.util.HashMap;

public class ShuffleToggleListener implements View.OnClickListener {
    public final ScreenLayout4 screenLayout;

    public ShuffleToggleListener(ScreenLayout4 layout) {
        this.screenLayout = layout;
    }

    @Override
    public void onClick(View v) {
        Integer isShuffledSong = ScreenLayout4.getSettings(screenLayout).getInt("isShuffle", 0);
        SharedPreferences.Editor editor = ScreenLayout4.getSettings(screenLayout).edit();

        // Only a stored 0 leads here, and a missing key also reads as 0. Any other value counts as
        // on and takes the else branch.
        if (isShuffledSong == 0) {
            editor.putInt("isShuffle", 1);
            screenLayout.showSnackbar("Shuffle ON");
            ArrayList<HashMap<String, String>> shuffledQueue = ScreenLayout4.getUtilities(screenLayout).shuffleKeepingSong(PlaybackService.unshuffledQueue , PlaybackService.currentIndex);
            PlaybackService.isShuffledList = true;

            ScreenLayout4.getPlaybackService(screenLayout).setQueue(shuffledQueue, screenLayout.getApplicationContext());

            // apply writes the preference asynchronously, after the service already holds the new
            // queue.
            editor.apply();
        } else {
            editor.putInt("isShuffle", 0);
            screenLayout.showSnackbar("Shuffle OFF");

            PlaybackService.isShuffledList = true;
            // Turning shuffle off hands the service back its unshuffled list, where the playing
            // song stays current.
            ScreenLayout4.getPlaybackService(screenLayout).setCurrentIndex(PlaybackService.unshuffledQueue.indexOf(PlaybackService.queue.get(PlaybackService.currentIndex)), screenLayout.getApplicationContext());
            // This must follow setCurrentIndex, because that lookup reads PlaybackService.queue,
            // which holds the shuffled list until setQueue replaces it. For example, if the
            // playing queue[2] sits at unshuffled index 5, the index becomes 5.
            ScreenLayout4.getPlaybackService(screenLayout).setQueue(PlaybackService.unshuffledQueue , screenLayout.getApplicationContext());

            editor.apply();
        }
    }
}
