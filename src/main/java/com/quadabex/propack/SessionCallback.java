package com.quadabex.propack;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.quadabex.music.player.services.PlaybackService;

/**
 * Media session callback: media buttons and transport controls drive the player.
 */
public class SessionCallback extends MediaSessionCompat.Callback {
    public final PlaybackService playbackService;

    public SessionCallback(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Play/pause follows the player itself; the other keys reach the methods below through
        // the default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (PlaybackService.isPlaying()) {
                    onPause();
                } else {
                    onPlay();
                }
            }
            return true;
        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPlay() {
        // As the play action: after the queue ended the player was reset, and a service just
        // started has none prepared, so the song is prepared again.
        if (PlaybackService.atQueueEnd || !PlaybackService.isTrackActive) {
            playbackService.playCurrentSong(playbackService.getApplicationContext());
        } else if (!PlaybackService.isPlaying()) {
            PlaybackService.togglePlaybackFrom(playbackService, true);
        }
    }

    @Override
    public void onPause() {
        if (PlaybackService.isPlaying()) {
            PlaybackService.togglePlaybackFrom(playbackService, true);
        }
    }

    @Override
    public void onSkipToNext() {
        playbackService.playNext(playbackService.getApplicationContext());
    }

    @Override
    public void onSkipToPrevious() {
        playbackService.playPrevious(playbackService.getApplicationContext());
    }

    @Override
    public void onSeekTo(long pos) {
        PlaybackService.mediaPlayer.seekTo((int) pos);
    }

    @Override
    public void onStop() {
        // Same as the notification's close button.
        playbackService.stopForeground(true);
        playbackService.stopSelf();
    }
}
