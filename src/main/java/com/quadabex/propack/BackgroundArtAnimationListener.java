/*
 * Each time the animation it listens to starts, picks one of seven bundled MP3 assets at random,
 * reads that file's embedded cover picture through the shared metadata retriever, and shows it on
 * the now-playing screen. The decoded image goes to the album art view unchanged, and a blurred
 * copy of it fades in as the background. Start is the only callback with behavior; end and repeat
 * do nothing.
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
import com.quadabex.music.player.utils.BlurBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

public class BackgroundArtAnimationListener implements Animation.AnimationListener {

    public final ScreenLayout1 screen;
    /**
     * Reused on every start; each call points it at a new asset, replacing the previous data
     * source.
     */
    public final MediaMetadataRetriever retriever;

    public BackgroundArtAnimationListener(ScreenLayout1 layout, MediaMetadataRetriever mediaRetriever) {
        screen = layout;
        retriever = mediaRetriever;
    }

    @Override
    public void onAnimationEnd(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) {
        AssetFileDescriptor descriptor = null;
        try {
            Random random = new Random();
            int numMp3s = 7;
            // nextInt(7) yields 0 to 6, so j runs from 1 to 7; for example a draw of 2 gives the
            // asset name beatbox3.mp3.
            int j = 1 + random.nextInt(numMp3s);
            String newMp3 = (new StringBuilder()).append("beatbox").append(j).append(".mp3").toString();
            descriptor = screen.getAssets().openFd(newMp3);
            retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Closed once setDataSource has been called; the picture is then read from the
            // retriever alone.
            descriptor.close();
        } catch (IOException e) { }

        screen.blurredBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
        ScreenLayout1.album_art.setImageBitmap(screen.blurredBitmap);
        Bitmap bitmap = BlurBuilder.blurBitmap(screen.getApplicationContext(), screen.blurredBitmap);
        ScreenLayout1.blurredArt = new BitmapDrawable(screen.getResources(), bitmap);
        Drawable layers[] = new Drawable[2];
        layers[0] = new BitmapDrawable();
        layers[1] = ScreenLayout1.blurredArt;
        // Starts from an empty bitmap drawable and cross-fades to the blurred art over 5000
        // milliseconds.
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        ScreenLayout1.backgroundImage.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(5000);
    }
}
