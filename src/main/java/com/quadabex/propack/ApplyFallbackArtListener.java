/*
 * Animation listener that puts a fallback picture in place at the moment a fade-in begins,
 * decoding a drawable resource through the playback service's resources. The public constructor
 * targets ScreenLayout2's static art view, and the package constructor lets a subclass pick
 * another view.
 */
package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.services.PlaybackService;

/**
 * As the fade-in starts, shows the given fallback picture on ScreenLayout2.
 */
public class ApplyFallbackArtListener implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final int resId;
    public final ImageView albumArt;

    public ApplyFallbackArtListener(PlaybackService playbackService, int resId) {
        // The static view is read once, when the listener is built, so a later change to that
        // field does not reach this listener.
        this(playbackService, resId, ScreenLayout2.album_art);
    }

    /**
     * For ScreenLayout3: albumArt is the view the fade-in runs on.
     */
    ApplyFallbackArtListener(PlaybackService playbackService, int resId, ImageView albumArt) {
        this.playbackService = playbackService;
        this.resId = resId;
        this.albumArt = albumArt;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Decoded again on each start; the end and repeat callbacks do nothing.
        albumArt.setImageBitmap(BitmapFactory.decodeResource(playbackService.getResources(), resId));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
