/*
 * When the animation it listens to starts, decodes the retriever's embedded picture into
 * ScreenLayout2's album art view and fades ScreenLayout2's player background in from empty to the
 * blurred drawable over 5000 ms. The end and repeat callbacks do nothing, so this runs once for
 * each start of the animation.
 */
package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;

import java.io.ByteArrayInputStream;

public class AlbumArtFadeListener implements Animation.AnimationListener {
    public final MediaMetadataRetriever retriever;

    public AlbumArtFadeListener(ScreenLayout2 screenlayout2, MediaMetadataRetriever mediametadataretriever) {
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
        ScreenLayout2.album_art.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        // Layer 0 is an empty bitmap drawable, so the fade begins from blank and not from the
        // background shown before.
        Drawable drawable[] = {
                new BitmapDrawable(), ScreenLayout2.blurredDrawable
        };
        TransitionDrawable transitiondrawable = new TransitionDrawable(drawable);
        ScreenLayout2.playerBackgroundView.setImageDrawable(transitiondrawable);
        // The view is given the TransitionDrawable before the fade is started, so the blend from
        // layer 0 to layer 1 plays on screen.
        transitiondrawable.startTransition(5000);
    }
}
