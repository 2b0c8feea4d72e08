package com.quadabex.propack;

import android.media.AudioManager;

import com.quadabex.music.player.services.PlaybackService;

/**
 * Pauses on audio focus loss and resumes on gain when a transient loss did the pausing.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final PlaybackService playbackService;

    public AudioFocusListener(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // A duck request pauses like a transient loss. Only transient losses mark the pause
            // for resuming; a permanent loss stays paused.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (PlaybackService.isPlaying()) {
                    playbackService.pausedByFocusLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS;
                    PlaybackService.togglePlaybackFrom(playbackService, true);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (playbackService.pausedByFocusLoss) {
                    playbackService.pausedByFocusLoss = false;
                    PlaybackService.togglePlaybackFrom(playbackService, true);
                }
                break;
        }
    }
}
