package com.quadabex.propack;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.BlurBuilder;

import java.io.ByteArrayInputStream;
import java.util.Random;

/**
 * For a track without art: as the fade-in starts, shows the picture of one of the bundled
 * beatbox1.mp3 to beatbox7.mp3 on ScreenLayout5 and cross-fades its background to a blurred
 * copy.
 */
public class PlaybackAlbumArtListener8 implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final MediaMetadataRetriever retriever;

    public PlaybackAlbumArtListener8(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this.playbackService = playbackService;
        this.retriever = retriever;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            AssetFileDescriptor afd = playbackService.getAssets().openFd("beatbox" + (new Random().nextInt(7) + 1) + ".mp3");
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlaybackService.setBackgroundBitmap(playbackService, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        ScreenLayout5.album_art.setImageBitmap(PlaybackService.getBackgroundBitmap(playbackService));
        playbackService.backgroundDrawable = new BitmapDrawable(playbackService.getResources(),
                BlurBuilder.blurBitmap(playbackService.getApplicationContext(), PlaybackService.getBackgroundBitmap(playbackService)));
        Drawable[] layers = {ScreenLayout5.playerBackground.getDrawable(), playbackService.backgroundDrawable};
        if (layers[0] == null) {
            layers[0] = new BitmapDrawable();
        }
        TransitionDrawable transition = new TransitionDrawable(layers);
        ScreenLayout5.playerBackground.setImageDrawable(transition);
        transition.startTransition(5000);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
