/*
 * Unlike DefaultArtFadeInListener, it blurs nothing itself. The blurred drawable comes ready from
 * the layout's static fields. Four public constructors choose the art view, background and blurred
 * drawable of ScreenLayout1, 3, 4 or 5. A private constructor stores them, and onAnimationStart
 * uses them with the retriever.
 */
package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

import java.io.ByteArrayInputStream;

/**
 * As the fade-in starts, shows the track's embedded picture as album art and fades the screen's
 * background (if it has one apart from the art) in to the blurred copy over 5000 ms.
 */
public class EmbeddedArtFadeInListener implements Animation.AnimationListener {
    public final ImageView albumArt;
    public final ImageView background;
    /**
     * The layout's blurred art; null for ScreenLayout3, where background is null too.
     */
    public final Drawable blurred;
    public final MediaMetadataRetriever retriever;

    /**
     * Layout 1 names its views backgroundImage and blurredArt, where layouts 4 and 5 use
     * playerBackground and albumArtDrawable.
     */
    public EmbeddedArtFadeInListener(ScreenLayout1 layout, MediaMetadataRetriever retriever) {
        this(ScreenLayout1.album_art, ScreenLayout1.backgroundImage, ScreenLayout1.blurredArt, retriever);
    }

    /**
     * Both nulls make onAnimationStart set only the art and skip the transition.
     */
    public EmbeddedArtFadeInListener(ScreenLayout3 layout, MediaMetadataRetriever retriever) {
        this(ScreenLayout3.album_art, null, null, retriever);
    }

    public EmbeddedArtFadeInListener(ScreenLayout4 layout, MediaMetadataRetriever retriever) {
        this(ScreenLayout4.album_art, ScreenLayout4.playerBackground, ScreenLayout4.albumArtDrawable, retriever);
    }

    public EmbeddedArtFadeInListener(ScreenLayout5 layout, MediaMetadataRetriever retriever) {
        this(ScreenLayout5.album_art, ScreenLayout5.playerBackground, ScreenLayout5.albumArtDrawable, retriever);
    }

    private EmbeddedArtFadeInListener(ImageView albumArt, ImageView background, Drawable blurred, MediaMetadataRetriever retriever) {
        this.albumArt = albumArt;
        this.background = background;
        this.blurred = blurred;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The retriever must already point at the current track; its embedded picture bytes are
        // decoded again on every start.
        albumArt.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        // ScreenLayout3's art is its background, so it has no separate one.
        if (background != null) {
            // Layer 0 is an empty BitmapDrawable, so the background goes from blank to the blurred
            // art.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new BitmapDrawable(), blurred});
            background.setImageDrawable(transition);
            transition.startTransition(5000);
        }
    }

    /**
     * Nothing happens at the end or on a repeat; all work is done when the fade-in starts.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
