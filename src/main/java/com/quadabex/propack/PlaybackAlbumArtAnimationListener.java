/*
 * When an animation starts, loads a randomly chosen bundled beatbox asset into the retriever. Its
 * embedded picture is stored through PlaybackService's static setter, shown in
 * ScreenLayout1.album_art and blurred into the service's backgroundDrawable.
 * ScreenLayout1.backgroundImage then crossfades from what it currently shows to the blurred image
 * over 5000 ms. The end and repeat callbacks do nothing.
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

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

public class PlaybackAlbumArtAnimationListener implements Animation.AnimationListener {

    public final MediaMetadataRetriever retriever;
    public final PlaybackService service;

    public PlaybackAlbumArtAnimationListener(PlaybackService playbackService, MediaMetadataRetriever mediaMetadataRetriever) {
        service = playbackService;
        retriever = mediaMetadataRetriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // nextInt(7) yields 0 to 6, so the asset name ranges from beatbox1.mp3 to
            // beatbox7.mp3.
            assetFileDescriptor = service.getAssets().openFd("beatbox" + (new Random().nextInt(7) + 1) + ".mp3");
            retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
        }
        // The bitmap is stored once and then read back through getBackgroundBitmap, both for the
        // album art and as the blur source.
        PlaybackService.setBackgroundBitmap(service, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        ScreenLayout1.album_art.setImageBitmap(PlaybackService.getBackgroundBitmap(service));
        Bitmap bitmap = service.blurBuilder.blurBitmap(service.getApplicationContext(), PlaybackService.getBackgroundBitmap(service));
        service.backgroundDrawable = new BitmapDrawable(service.getResources(), bitmap);
        // The first layer is the image currently shown and the second is the new blurred art, so
        // the fade continues from what is on screen.
        Drawable layers[] = {ScreenLayout1.backgroundImage.getDrawable(), service.backgroundDrawable};
        // If the current drawable is itself a TransitionDrawable from an earlier run, its last
        // layer is used instead so transitions do not nest. For a two-layer transition that is
        // getDrawable(1), the art it faded to.
        if (layers[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) layers[0];
            layers[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        // With no current drawable, an empty BitmapDrawable fills the first layer so the array
        // holds no null.
        if (layers[0] == null)
            layers[0] = new BitmapDrawable();
        TransitionDrawable transitiondrawable = new TransitionDrawable(layers);
        ScreenLayout1.backgroundImage.setImageDrawable(transitiondrawable);
        // The 5000 ms crossfade runs from the old image to the blurred art.
        transitiondrawable.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
