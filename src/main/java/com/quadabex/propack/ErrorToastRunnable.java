package com.quadabex.propack;

import android.widget.Toast;

import com.quadabex.music.player.services.PlaybackService;

/**
 * Tells the user the current track could not be played.
 */
public class ErrorToastRunnable implements Runnable {
    public final PlaybackService playbackService;

    public ErrorToastRunnable(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public void run() {
        // The service's static context, since callers also play through plain PlaybackService
        // instances that have none of their own.
        try {
            Toast.makeText(PlaybackService.appContext, "Unable to play track", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
