package com.quadabex.propack;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

public class ProgressUpdateRunnable2 implements Runnable
{
    public final ScreenLayout3 screenLayout;

    public ProgressUpdateRunnable2(ScreenLayout3 screenLayout)
    {
        this.screenLayout = screenLayout;
    }

    @Override
    public void run()
    {
        // Stops rescheduling once the screen is inactive or playback has stopped; it must be posted
        // again to resume.
        if (ScreenLayout3.active && !PlaybackService.playbackStopped)
        {
            try
            {
                long totalDuration = ScreenLayout3.getPlaybackService(screenLayout).mediaPlayer.getDuration();
                long currentDuration = ScreenLayout3.getPlaybackService(screenLayout).mediaPlayer.getCurrentPosition();
                ScreenLayout3.getSongCurrentDurationLabel(screenLayout).setText(ScreenLayout3.getUtilities(screenLayout).formatDuration(currentDuration).substring(2));
                ScreenLayout3.songSeekBar.setProgress(ScreenLayout3.getUtilities(screenLayout).percentage(currentDuration, totalDuration));
                // Reposts itself every 100 ms, so the label and seek bar refresh about ten times a
                // second.
                ScreenLayout3.getHandler(screenLayout).postDelayed(this, 100L);

            } catch (IllegalStateException e)
            {
                // player is not in a usable state; stop updating
            }
        }
    }
}
