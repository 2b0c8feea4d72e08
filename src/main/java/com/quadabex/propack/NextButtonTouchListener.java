/*
 * Touch listener for the next button on three now-playing layouts. Each constructor takes the
 * service and that layout's forward step. On press it moves the shared PlaybackService.mediaPlayer
 * ahead by the step, capped at the track's duration; on lift it asks the service to play the next
 * song, so one ordinary tap does both, the seek first and then the skip.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Next button: pressing seeks forward by the screen's step (at most to the end), lifting the
 * finger skips to the next song.
 */
public class NextButtonTouchListener implements View.OnTouchListener {
    public final PlaybackService playbackService;
    public final int seekForwardMs;

    public NextButtonTouchListener(ScreenLayout2 layout) {
        this(layout.playbackService, layout.seekForwardMs);
    }

    public NextButtonTouchListener(ScreenLayout3 layout) {
        // ScreenLayout3 names its step seekForwardTime; it is used exactly like the others'
        // seekForwardMs.
        this(layout.playbackService, layout.seekForwardTime);
    }

    public NextButtonTouchListener(ScreenLayout4 layout) {
        this(layout.playbackService, layout.seekForwardMs);
    }

    private NextButtonTouchListener(PlaybackService playbackService, int seekForwardMs) {
        this.playbackService = playbackService;
        this.seekForwardMs = seekForwardMs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int currentPosition = PlaybackService.mediaPlayer.getCurrentPosition();
            // Example: at 200000 ms with a 10000 ms step in a 205000 ms track, this seeks to
            // min(210000, 205000) = 205000.
            PlaybackService.mediaPlayer.seekTo(Math.min(currentPosition + seekForwardMs, PlaybackService.mediaPlayer.getDuration()));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP skips; a gesture that ends in ACTION_CANCEL keeps the seek and plays
            // no next song.
            playbackService.playNext(v.getContext().getApplicationContext());
        }
        // Not consumed, so the button still shows its pressed state.
        return false;
    }
}
