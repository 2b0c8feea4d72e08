package com.quadabex.propack;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;
import java.util.Random;

/**
 * For a track without art: as the fade-in starts, shows the picture of one of the bundled
 * beatbox1.mp3 to beatbox7.mp3 on ScreenLayout3.
 */
public class PlaybackAlbumArtListener6 implements Animation.AnimationListener {
    public final PlaybackService playbackService;
    public final MediaMetadataRetriever retriever;

    public PlaybackAlbumArtListener6(PlaybackService playbackService, MediaMetadataRetriever retriever) {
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
        ScreenLayout3.album_art.setImageBitmap(PlaybackService.getBackgroundBitmap(playbackService));
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
