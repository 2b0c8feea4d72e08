/*
 * Shared play/pause handler for five now-playing layouts. Each constructor supplies the service,
 * that layout's play and pause icons, and that layout's handler and progress runnable. A click
 * reads the service's static playback flags to pick one of three paths, then sets the button to
 * the icon of the state it enters.
 */
package com.quadabex.propack;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;

/**
 * Play/pause button of a now-playing screen. It pauses a playing track and resumes a paused one;
 * when no track is loaded or playback has stopped, it plays the current song again and restarts
 * the screen's progress updates. The notification and the widget follow.
 */
public class PlayButtonClickListener implements View.OnClickListener {
    public final PlaybackService playbackService;
    public final int playIcon;
    public final int pauseIcon;
    public final Handler handler;
    public final Runnable progressUpdater;

    public PlayButtonClickListener(ScreenLayout1 layout) {
        this(layout.playbackService, R.drawable.btn_play, R.drawable.btn_pause, layout.mHandler, layout.progressRunnable);
    }

    public PlayButtonClickListener(ScreenLayout2 layout) {
        this(layout.playbackService, R.drawable.btn_play, R.drawable.btn_pause, layout.mHandler, layout.progressRunnable);
    }

    public PlayButtonClickListener(ScreenLayout3 layout) {
        this(layout.playbackService, R.drawable.btn_play, R.drawable.btn_pause, layout.mHandler, layout.progressUpdater);
    }

    public PlayButtonClickListener(ScreenLayout4 layout) {
        // Layouts 4 and 5 use the 36px arrow and pause icons; layouts 1 to 3 use btn_play and
        // btn_pause.
        this(layout.playbackService, R.drawable.ic_play_arrow_white_36px, R.drawable.ic_pause_white_36px, layout.mHandler, layout.progressUpdater);
    }

    public PlayButtonClickListener(ScreenLayout5 layout) {
        this(layout.playbackService, R.drawable.ic_play_arrow_white_36px, R.drawable.ic_pause_white_36px, layout.mHandler, layout.progressUpdater);
    }

    private PlayButtonClickListener(PlaybackService playbackService, int playIcon, int pauseIcon, Handler handler, Runnable progressUpdater) {
        this.playbackService = playbackService;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.handler = handler;
        this.progressUpdater = progressUpdater;
    }

    @Override
    public void onClick(View v) {
        // The application context is what is passed to the service and to both utilities calls.
        Context context = v.getContext().getApplicationContext();
        if (PlaybackService.isPlaying()) {
            playbackService.pausePlayback();
            ((ImageView) v).setImageResource(playIcon);
        } else {
            // Both flags must hold to take this path: an active track that has been stopped, or no
            // active track, falls through to playCurrentSong.
            if (PlaybackService.isTrackActive && !PlaybackService.playbackStopped) {
                playbackService.requestFocusAndStart(context);
            } else {
                playbackService.playCurrentSong(context);
                // The progress updater is posted only on this path, 100 ms after playCurrentSong
                // returns; the resume path does not post it.
                handler.postDelayed(progressUpdater, 100);
            }
            ((ImageView) v).setImageResource(pauseIcon);
        }
        // These run after every path, pause included, so the notification and widget refresh
        // follows each click.
        Utilities utilities = new Utilities();
        utilities.sendUpdate(context);
        utilities.refreshWidget(context);
    }
}
