/*
 * When an animation starts, picks one of seven bundled beatbox tracks at random and reads its
 * embedded picture through the shared metadata retriever. That picture is stored on the service
 * and shown as the album art. A blurred copy becomes the service's background drawable, which
 * cross-fades over the current player background. The end and repeat callbacks do nothing.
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

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.BlurBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

public class AlbumArtAnimationListener3 implements Animation.AnimationListener {

    private final MediaMetadataRetriever retriever;
    private final PlaybackService playbackService;

    public AlbumArtAnimationListener3(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this.playbackService = playbackService;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        AssetFileDescriptor afd = null;
        try {
            // nextInt(7) yields 0 to 6, so num runs 1 to 7 and the asset names are beatbox1.mp3
            // through beatbox7.mp3.
            int num = (new Random()).nextInt(7) + 1;
            afd = playbackService.getAssets().openFd("beatbox" + num + ".mp3");
            // Only the asset's slice of the packaged file is handed over, given by its start
            // offset and length.
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try { afd.close(); } catch (IOException e) { }

        // The decoded bitmap is stored on the service first, and both the album art and the blur
        // read it back from there.
        PlaybackService.setBackgroundBitmap(playbackService, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        ScreenLayout4.album_art.setImageBitmap(PlaybackService.getBackgroundBitmap(playbackService));

        Bitmap blurredBitmap = BlurBuilder.blurBitmap(playbackService.getApplicationContext(), PlaybackService.getBackgroundBitmap(playbackService));
        playbackService.backgroundDrawable = new BitmapDrawable(playbackService.getResources(), blurredBitmap);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = ScreenLayout4.playerBackground.getDrawable();
        // If an earlier start already left a cross-fade here, its last layer (the image last faded
        // in) becomes the starting layer, so fades never nest inside each other.
        if (drawables[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) drawables[0];
            drawables[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        drawables[1] = playbackService.backgroundDrawable;
        // An empty BitmapDrawable fills the first layer when the view has no drawable yet.
        if (drawables[0] == null) drawables[0] = new BitmapDrawable();
        TransitionDrawable crossfader = new TransitionDrawable(drawables);
        ScreenLayout4.playerBackground.setImageDrawable(crossfader);
        crossfader.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
