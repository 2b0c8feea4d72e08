package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;

/**
 * As the fade-in starts, shows the track's embedded picture on ScreenLayout5 and cross-fades its
 * background to the service's blurred copy.
 */
public class PlaybackAlbumArtListener7 implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final MediaMetadataRetriever retriever;

    public PlaybackAlbumArtListener7(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this.playbackService = playbackService;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ScreenLayout5.album_art.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        Drawable[] layers = {ScreenLayout5.playerBackground.getDrawable(), playbackService.backgroundDrawable};
        if (layers[0] == null) {
            layers[0] = new BitmapDrawable();
        }
        TransitionDrawable transition = new TransitionDrawable(layers);
        ScreenLayout5.playerBackground.setImageDrawable(transition);
        transition.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
