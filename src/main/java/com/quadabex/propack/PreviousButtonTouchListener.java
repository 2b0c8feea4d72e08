/*
 * Each public constructor copies the service and the backward step from one of four now-playing
 * layouts, whose step fields carry different names, into the shared private constructor. onTouch
 * acts on the raw press and release: the seek goes to the static media player, the song change
 * goes through the service.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Previous button: pressing seeks back by the screen's step (at least to 0), lifting the finger
 * goes to the previous song.
 */
public class PreviousButtonTouchListener implements View.OnTouchListener {
    public final PlaybackService playbackService;
    /**
     * Milliseconds subtracted on each press; copied once at construction, so a later change in the
     * layout is not seen.
     */
    public final int seekBackwardMs;

    public PreviousButtonTouchListener(ScreenLayout1 layout) {
        this(layout.playbackService, layout.seekBackwardMs);
    }

    public PreviousButtonTouchListener(ScreenLayout2 layout) {
        this(layout.playbackService, layout.seekBackwardMs);
    }

    public PreviousButtonTouchListener(ScreenLayout3 layout) {
        this(layout.playbackService, layout.seekBackwardTime);
    }

    public PreviousButtonTouchListener(ScreenLayout4 layout) {
        this(layout.playbackService, layout.seekBackMs);
    }

    private PreviousButtonTouchListener(PlaybackService playbackService, int seekBackwardMs) {
        this.playbackService = playbackService;
        this.seekBackwardMs = seekBackwardMs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clamped at 0: at 3000 ms with a 5000 ms step, max(-2000, 0) seeks to the start.
            PlaybackService.mediaPlayer.seekTo(Math.max(PlaybackService.mediaPlayer.getCurrentPosition() - seekBackwardMs, 0));
        }
        // A full tap runs both branches, so the seek is followed by a move to the previous song; a
        // cancelled gesture never reaches ACTION_UP and only seeks.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            playbackService.playPrevious(v.getContext().getApplicationContext());
        }
        // Not consumed, so the button still shows its pressed state.
        return false;
    }
}
