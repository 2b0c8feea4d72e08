/*
 * When an animation starts, loads a randomly chosen bundled beatbox asset into the retriever. Its
 * embedded picture is decoded into ScreenLayout2's backgroundBitmap and shown as album_art. The
 * picture is then blurred and the player background fades from an empty drawable to the blurred
 * image over 5000 ms. The end and repeat callbacks do nothing.
 */
package com.quadabex.propack;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

public class NowPlayingAlbumArtAnimationListener implements Animation.AnimationListener {

    public final MediaMetadataRetriever retriever;
    public final ScreenLayout2 screenLayout;

    public NowPlayingAlbumArtAnimationListener(ScreenLayout2 screenLayout1, MediaMetadataRetriever mediaMetadataRetriever) {
        screenLayout = screenLayout1;
        retriever = mediaMetadataRetriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // nextInt(7) yields 0 to 6, so the asset name ranges from beatbox1.mp3 to
            // beatbox7.mp3.
            assetFileDescriptor = screenLayout.getAssets().openFd("beatbox" + (new Random().nextInt(7) + 1) + ".mp3");
            retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The descriptor is closed only after setDataSource has used its file descriptor, offset
        // and length.
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
        }
        // The decoded bitmap is kept on the screen layout and reused both for album_art and as the
        // blur source.
        screenLayout.backgroundBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
        ScreenLayout2.album_art.setImageBitmap(screenLayout.backgroundBitmap);
        Bitmap bitmap = ScreenLayout2.blurBuilder.blurBitmap(screenLayout.getApplicationContext(), screenLayout.backgroundBitmap);
        ScreenLayout2.blurredDrawable = new BitmapDrawable(screenLayout.getResources(), bitmap);
        // The first layer is an empty BitmapDrawable, so the transition fades in from blank rather
        // than from the background shown before.
        TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[]{new BitmapDrawable(), ScreenLayout2.blurredDrawable});
        ScreenLayout2.playerBackgroundView.setImageDrawable(transitiondrawable);
        // The 5000 ms fade runs from the first layer to the second.
        transitiondrawable.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
