/*
 * Each public constructor fills exactly one layout field and leaves the other two null, and run
 * picks its screen by that: layout2 first, then layout4, else layout5. Each pass reads duration
 * and position from the static media player, formats them with Utilities and reposts itself on
 * that layout's handler, so the chain lasts only while every pass succeeds.
 */
package com.quadabex.propack;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;

/**
 * A self-reposting task that refreshes the elapsed-time label and the seek bar of ScreenLayout2, 4
 * or 5 every 100 ms. It stops once the screen is inactive, playback has stopped or the player
 * throws IllegalStateException, until posted again.
 */
public class ProgressUpdateRunnable implements Runnable {
    public final ScreenLayout2 layout2;
    public final ScreenLayout4 layout4;
    public final ScreenLayout5 layout5;

    public ProgressUpdateRunnable(ScreenLayout2 layout) {
        this(layout, null, null);
    }

    public ProgressUpdateRunnable(ScreenLayout4 layout) {
        this(null, layout, null);
    }

    public ProgressUpdateRunnable(ScreenLayout5 layout) {
        this(null, null, layout);
    }

    private ProgressUpdateRunnable(ScreenLayout2 layout2, ScreenLayout4 layout4, ScreenLayout5 layout5) {
        this.layout2 = layout2;
        this.layout4 = layout4;
        this.layout5 = layout5;
    }

    @Override
    public void run() {
        // The active flags are static per screen class; with layout2 and layout4 both null the
        // layout5 branch is taken, which the public constructors make sure is set.
        boolean active = layout2 != null ? ScreenLayout2.active : layout4 != null ? ScreenLayout4.active : ScreenLayout5.active;
        if (active && !PlaybackService.playbackStopped) {
            try {
                long totalDuration = PlaybackService.mediaPlayer.getDuration();
                long currentDuration = PlaybackService.mediaPlayer.getCurrentPosition();
                Utilities utilities = new Utilities();
                // Drops the first two characters of the formatted text; the format itself is
                // decided by formatDuration.
                String elapsed = utilities.formatDuration(currentDuration).substring(2);
                // percentage receives position and duration in milliseconds, and its result goes
                // straight to the seek bar's progress.
                int progress = utilities.percentage(currentDuration, totalDuration);
                if (layout2 != null) {
                    layout2.songCurrentDurationLabel.setText(elapsed);
                    ScreenLayout2.circularSeekBar.setProgress(progress);
                    // The repost is the last step of each branch, so any exception thrown above it
                    // ends the chain.
                    layout2.mHandler.postDelayed(this, 100L);
                } else if (layout4 != null) {
                    layout4.songCurrentDurationLabel.setText(elapsed);
                    ScreenLayout4.circularSeekBar.setProgress(progress);
                    layout4.mHandler.postDelayed(this, 100L);
                } else {
                    layout5.songCurrentDurationLabel.setText(elapsed);
                    ScreenLayout5.circularSeekBar.setProgress(progress);
                    layout5.mHandler.postDelayed(this, 100L);
                }
            } catch (IllegalStateException e) {
                // player is not in a usable state; stop updating
            }
        }
    }
}
