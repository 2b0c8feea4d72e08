package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;

/**
 * As the fade-in starts, shows the track's embedded picture on ScreenLayout2 and cross-fades its
 * background to the service's blurred copy.
 */
public class PlaybackAlbumArtListener3 implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final MediaMetadataRetriever retriever;
    public final ImageView albumArt;
    public final ImageView background;

    public PlaybackAlbumArtListener3(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this(playbackService, retriever, ScreenLayout2.album_art, ScreenLayout2.playerBackgroundView);
    }

    /**
     * For the other screens: their album art view and background view (null where there is none).
     */
    PlaybackAlbumArtListener3(PlaybackService playbackService, MediaMetadataRetriever retriever, ImageView albumArt, ImageView background) {
        this.playbackService = playbackService;
        this.retriever = retriever;
        this.albumArt = albumArt;
        this.background = background;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        albumArt.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        crossFade();
    }

    /**
     * Cross-fades the background from what it shows to the service's blurred copy.
     */
    void crossFade() {
        Drawable[] layers = {background.getDrawable(), playbackService.backgroundDrawable};
        if (layers[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) layers[0];
            layers[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        if (layers[0] == null) {
            layers[0] = new BitmapDrawable();
        }
        TransitionDrawable transition = new TransitionDrawable(layers);
        background.setImageDrawable(transition);
        transition.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
