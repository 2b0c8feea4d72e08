/*
 * Every touch event first records the playback service's current index in the screen's
 * currentSongIndex. A press moves the shared player ahead by the screen's getSeekBackwardMs step,
 * clamped to the track's duration. A release asks the playback service to play the next track.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

public class SeekTouchListener implements View.OnTouchListener
{
    public final ScreenLayout1 screenLayout;

    public SeekTouchListener(ScreenLayout1 screenLayout)
    {
        this.screenLayout = screenLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        screenLayout.currentSongIndex = ScreenLayout1.getPlaybackService(screenLayout).getCurrentIndex();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int currentPosition = PlaybackService.mediaPlayer.getCurrentPosition();
            // check if seekForward time is lesser than song duration
            if (currentPosition + ScreenLayout1.getSeekBackwardMs(screenLayout) <= PlaybackService.mediaPlayer.getDuration()) {
                // forward song
                PlaybackService.mediaPlayer.seekTo(currentPosition + ScreenLayout1.getSeekBackwardMs(screenLayout));
            } else {
                // forward to end position
                PlaybackService.mediaPlayer.seekTo(PlaybackService.mediaPlayer.getDuration());
            }

        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Lifting the finger skips to the next song.
            ScreenLayout1.getPlaybackService(screenLayout).playNext(screenLayout.getApplicationContext());
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
