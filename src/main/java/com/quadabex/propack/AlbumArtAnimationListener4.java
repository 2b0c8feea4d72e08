/*
 * Shows a track's embedded cover picture in the now-playing screen's shared album art view as soon
 * as an animation starts, decoding the bytes it gets from the given metadata retriever; the end
 * and repeat callbacks do nothing.
 */
package com.quadabex.propack;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.services.PlaybackService;

import java.io.ByteArrayInputStream;

public class AlbumArtAnimationListener4 implements Animation.AnimationListener {

    public final MediaMetadataRetriever retriever;

    /**
     * The playback service argument is neither stored nor used; only the retriever is kept.
     */
    public AlbumArtAnimationListener4 (PlaybackService playbackService, MediaMetadataRetriever retriever){this.retriever=retriever;}


    @Override
    public void onAnimationStart(Animation animation) {
        byte[] art = retriever.getEmbeddedPicture();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(art);
        ScreenLayout3.album_art.setImageBitmap(BitmapFactory.decodeStream(inputStream));

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
