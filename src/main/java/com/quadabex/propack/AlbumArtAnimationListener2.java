/*
 * Swaps in new now-playing artwork when an animation starts: the track's embedded picture goes
 * into ScreenLayout4.album_art, and the player background fades from its current image to
 * service.backgroundDrawable. All the work happens in onAnimationStart, and the views it touches
 * are reached through static fields of ScreenLayout4.
 */
package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;

public class AlbumArtAnimationListener2 implements Animation.AnimationListener {
    public final PlaybackService service;
    public final MediaMetadataRetriever retriever;

    public AlbumArtAnimationListener2(PlaybackService playbackService, MediaMetadataRetriever mediaMetadataRetriever) {
        service = playbackService;
        retriever = mediaMetadataRetriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Decodes the retriever's embedded picture bytes straight into the album art view.
        ScreenLayout4.album_art.setImageBitmap(BitmapFactory
                .decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        Drawable[] drawables = new Drawable[2];
        drawables[0] = ScreenLayout4.playerBackground.getDrawable();
        // If the background is already a transition from an earlier call, only its top layer (the
        // image now shown) is kept, so transitions never nest inside each other.
        if (drawables[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) drawables[0];
            drawables[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        drawables[1] = service.backgroundDrawable;
        // Replaced with an empty BitmapDrawable so the first layer of the transition is never
        // null.
        if (drawables[0] == null)
            drawables[0] = new BitmapDrawable();
        TransitionDrawable backgroundAnimation = new TransitionDrawable(drawables);
        ScreenLayout4.playerBackground.setImageDrawable(backgroundAnimation);
        // Fades from the old background to service.backgroundDrawable over 5000 ms.
        backgroundAnimation.startTransition(5000);
    }

    /**
     * Ending or repeating the animation does nothing; the background fade runs on its own timer.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
