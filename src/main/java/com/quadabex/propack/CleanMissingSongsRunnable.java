/*
 * Task that runs the playback service's removal of library rows whose files are gone, passing the
 * application context rather than the service itself.
 */
package com.quadabex.propack;

import com.quadabex.music.player.services.PlaybackService;

/**
 * Removes the library rows whose files are gone.
 */
public class CleanMissingSongsRunnable implements Runnable {
    public final PlaybackService playbackService;

    public CleanMissingSongsRunnable(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public void run() {
        playbackService.removeMissingSongs(playbackService.getApplicationContext());
    }
}
