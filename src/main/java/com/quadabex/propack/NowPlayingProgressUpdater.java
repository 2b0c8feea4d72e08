package com.quadabex.propack;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

/**
 * A self-reposting task that refreshes the elapsed-time label and the circular seek bar.
 */
public class NowPlayingProgressUpdater implements Runnable {
    public final ScreenLayout1 layout;

    public NowPlayingProgressUpdater(ScreenLayout1 layout) {
        this.layout = layout;
    }

    @Override
    public void run() {

        // Once the screen is inactive or playback has stopped, nothing is reposted, so the loop
        // stops until posted again.
        if (ScreenLayout1.active && !PlaybackService.playbackStopped) {
            // An IllegalStateException from the player skips the repost and also ends the loop.
            try {

                long totalDuration = ScreenLayout1.getPlaybackService(layout).mediaPlayer.getDuration();
                long currentDuration = ScreenLayout1.getPlaybackService(layout).mediaPlayer.getCurrentPosition();

                // Displaying time completed playing
                ScreenLayout1.getSongCurrentDurationLabel(layout).setText(ScreenLayout1.getUtilities(layout).formatDuration(currentDuration).substring(2));

                // Updating progress bar
                ScreenLayout1.circularSeekBar.setProgress(ScreenLayout1.getUtilities(layout).percentage(currentDuration, totalDuration));

                // Run again after 100 milliseconds
                ScreenLayout1.getHandler(layout).postDelayed(this, 100L);
            } catch (IllegalStateException ise) {
            }
        }
    }
}
