/*
 * When an animation starts, picks one of seven bundled "beatbox" MP3 assets at random and loads it
 * into the shared MediaMetadataRetriever. It decodes the track's embedded picture, stores it on
 * the PlaybackService and shows it as album art. A blurred copy fades into the background image
 * over five seconds. The fade starts from whatever the background shows now, so artwork changes
 * blend into one another.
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

public class PlaybackAlbumArtListener2 implements Animation.AnimationListener{
    public final MediaMetadataRetriever retriever;
    public final PlaybackService playbackService;

    public PlaybackAlbumArtListener2(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this.playbackService = playbackService;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AssetFileDescriptor afd = null;
        try{

            Random r=new Random();
            // nextInt(7) returns 0 to 6, so no is 1 to 7; for example, a draw of 6 opens
            // "beatbox7.mp3".
            int no=r.nextInt(7)+1;
            afd = playbackService.getAssets().openFd("beatbox"+no+".mp3");
            // The start offset and length are passed because the asset lies inside the package
            // file, and the bare descriptor covers that whole file.
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
        }
        catch (IOException e){
            e.printStackTrace();
        }
        try {
            // The descriptor is closed once setDataSource has returned, so the retriever reads the
            // picture without it.
            afd.close();
        }
        catch (IOException e){
            // a failed close is ignored
        }
        // Set the art on the service first, because the next lines read it back through
        // getBackgroundBitmap.
        PlaybackService.setBackgroundBitmap(playbackService, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        ScreenLayout1.album_art.setImageBitmap(PlaybackService.getBackgroundBitmap(playbackService));
        // The blurred drawable is kept on the service as well as placed in the new transition.
        Bitmap blurredBitmap=playbackService.blurBuilder.blurBitmap(playbackService.getApplicationContext(), PlaybackService.getBackgroundBitmap(playbackService));
        playbackService.backgroundDrawable=new BitmapDrawable(playbackService.getResources(), blurredBitmap);
        Drawable[] layers=new Drawable[2];
        layers[0] = ScreenLayout1.backgroundImage.getDrawable();
        // If the view still holds the transition from an earlier start, its last layer (the
        // blurred art it faded to) becomes the new start, so transitions do not nest inside each
        // other.
        if (layers[0] instanceof TransitionDrawable) {
            TransitionDrawable previous = (TransitionDrawable) layers[0];
            layers[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        layers[1] = playbackService.backgroundDrawable;
        // A view with no drawable yet starts the fade from an empty BitmapDrawable.
        if(layers[0] == null) {
            layers[0] = new BitmapDrawable();
        }
        TransitionDrawable background=new TransitionDrawable(layers);
        ScreenLayout1.backgroundImage.setImageDrawable(background);
        // The two layers cross-fade over 5000 ms.
        background.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
