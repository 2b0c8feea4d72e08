package com.quadabex.propack;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.utils.BlurBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * For a track without a picture, or one that could not be read: as the fade-in starts, shows the
 * embedded picture of a random bundled beatbox1.mp3 to beatbox7.mp3 as album art and fades the
 * screen's background (if it has one apart from the art) in to a blurred copy over 5000 ms.
 */
public class DefaultArtFadeInListener implements Animation.AnimationListener {
    public final Context context;
    public final ImageView albumArt;
    public final ImageView background;
    public final MediaMetadataRetriever retriever;

    public DefaultArtFadeInListener(ScreenLayout3 layout, MediaMetadataRetriever retriever) {
        this(layout, ScreenLayout3.album_art, null, retriever);
    }

    public DefaultArtFadeInListener(ScreenLayout4 layout, MediaMetadataRetriever retriever) {
        this(layout, ScreenLayout4.album_art, ScreenLayout4.playerBackground, retriever);
    }

    public DefaultArtFadeInListener(ScreenLayout5 layout, MediaMetadataRetriever retriever) {
        this(layout, ScreenLayout5.album_art, ScreenLayout5.playerBackground, retriever);
    }

    private DefaultArtFadeInListener(Context context, ImageView albumArt, ImageView background, MediaMetadataRetriever retriever) {
        this.context = context;
        this.albumArt = albumArt;
        this.background = background;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            // nextInt(7) + 1 gives 1 to 7.
            AssetFileDescriptor afd = context.getAssets().openFd("beatbox" + (new Random().nextInt(7) + 1) + ".mp3");
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap art = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
        albumArt.setImageBitmap(art);
        // ScreenLayout3's art is its background, so it has no separate one.
        if (background != null) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{new BitmapDrawable(),
                    new BitmapDrawable(context.getResources(), BlurBuilder.blurBitmap(context, art))});
            background.setImageDrawable(transition);
            transition.startTransition(5000);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
