/*
 * When an animation starts, picks one of seven bundled "beatbox" MP3 assets at random and loads it
 * into the shared MediaMetadataRetriever. It then decodes the track's embedded picture into the
 * screen's background bitmap and shows that bitmap as album art. A blurred copy of the bitmap
 * fades into the player background over five seconds. The end and repeat callbacks do nothing.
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

public class AlbumArtAnimationListener implements Animation.AnimationListener{
    public final MediaMetadataRetriever retriever;
    public final ScreenLayout2 screenLayout;

    public AlbumArtAnimationListener(ScreenLayout2 screenLayout, MediaMetadataRetriever retriever) {
        this.screenLayout = screenLayout;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AssetFileDescriptor afd = null;
        try{

            Random r=new Random();
            // nextInt(7) returns 0 to 6, so no is 1 to 7; for example, a draw of 0 opens
            // "beatbox1.mp3".
            int no=r.nextInt(7)+1;
            afd = screenLayout.getAssets().openFd("beatbox"+no+".mp3");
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
        screenLayout.backgroundBitmap= BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
        ScreenLayout2.album_art.setImageBitmap(screenLayout.backgroundBitmap);
        Bitmap blurredBitmap=ScreenLayout2.blurBuilder.blurBitmap(screenLayout.getApplicationContext(), screenLayout.backgroundBitmap);
        ScreenLayout2.blurredDrawable =new BitmapDrawable(screenLayout.getResources(), blurredBitmap);
        Drawable[] layers=new Drawable[2];
        // Layer 0 is an empty BitmapDrawable, so the fade always starts from blank, whatever the
        // view showed before.
        layers[0] = new BitmapDrawable();
        layers[1] = ScreenLayout2.blurredDrawable;
        TransitionDrawable background=new TransitionDrawable(layers);
        ScreenLayout2.playerBackgroundView.setImageDrawable(background);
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
