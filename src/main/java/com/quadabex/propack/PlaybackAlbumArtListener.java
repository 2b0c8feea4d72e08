package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;

/**
 * Like the ScreenLayout2 listener, but cross-fades from whatever background is already shown to
 * playbackService.backgroundDrawable.
 */
public class PlaybackAlbumArtListener implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final MediaMetadataRetriever retriever;

    public PlaybackAlbumArtListener(PlaybackService playbackservice, MediaMetadataRetriever mediametadataretriever) {
        playbackService = playbackservice;
        retriever = mediametadataretriever;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The track must have embedded art. A null picture throws here, before the background
        // changes.
        ScreenLayout1.album_art.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        Drawable adrawable[] = new Drawable[2];
        // Starting from the drawable already on screen makes the fade continue from it, not from
        // blank. On repeated starts the previous TransitionDrawable's last layer becomes layer 0,
        // so transitions do not nest.
        adrawable[0] = ScreenLayout1.backgroundImage.getDrawable();
        if (adrawable[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) adrawable[0];
            adrawable[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        adrawable[1] = playbackService.backgroundDrawable;
        // TransitionDrawable cannot take a null layer, so an empty image view falls back to an
        // empty bitmap.
        if (adrawable[0] == null) {
            adrawable[0] = new BitmapDrawable();
        }
        TransitionDrawable transitiondrawable = new TransitionDrawable(adrawable);
        ScreenLayout1.backgroundImage.setImageDrawable(transitiondrawable);
        transitiondrawable.startTransition(5000);
    }
}
