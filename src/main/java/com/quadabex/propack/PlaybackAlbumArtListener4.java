/*
 * Fills in artwork for a track that has none, as the album-art fade-in starts. It points the
 * shared retriever at a random bundled asset, decodes that file's embedded picture into the
 * service's background bitmap, and shows it in the album-art view. When a background view exists,
 * it also blurs that bitmap into the service's backgroundDrawable and reuses the parent's
 * crossFade. Afterwards the retriever stays pointed at the asset.
 */
package com.quadabex.propack;

import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.BlurBuilder;

import java.io.ByteArrayInputStream;
import java.util.Random;

/**
 * For a track without art: as the fade-in starts, shows the picture of one of the bundled
 * beatbox1.mp3 to beatbox7.mp3 on ScreenLayout2 and cross-fades its background to a blurred
 * copy.
 */
public class PlaybackAlbumArtListener4 extends PlaybackAlbumArtListener3 {

    public PlaybackAlbumArtListener4(PlaybackService playbackService, MediaMetadataRetriever retriever) {
        this(playbackService, retriever, ScreenLayout2.album_art, ScreenLayout2.playerBackgroundView);
    }

    PlaybackAlbumArtListener4(PlaybackService playbackService, MediaMetadataRetriever retriever, ImageView albumArt, ImageView background) {
        super(playbackService, retriever, albumArt, background);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        try {
            // nextInt(7) yields 0 to 6, so the name runs from beatbox1.mp3 to beatbox7.mp3; openFd
            // works only for assets stored uncompressed in the package.
            AssetFileDescriptor afd = playbackService.getAssets().openFd("beatbox" + (new Random().nextInt(7) + 1) + ".mp3");
            // The start offset and length select the asset's bytes inside the package file that
            // the descriptor refers to.
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (Exception e) {
            // On failure the retriever keeps its previous source, and the lines below still read
            // that source's embedded picture.
            e.printStackTrace();
        }
        // The decoded bitmap is stored in the service first, so the album view and the blur both
        // read the same bitmap.
        PlaybackService.setBackgroundBitmap(playbackService, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
        albumArt.setImageBitmap(PlaybackService.getBackgroundBitmap(playbackService));
        // A screen without a background view only shows the picture.
        if (background != null) {
            // Set before crossFade, which layers this drawable over what the background view
            // currently shows.
            playbackService.backgroundDrawable = new BitmapDrawable(playbackService.getResources(),
                    BlurBuilder.blurBitmap(playbackService.getApplicationContext(), PlaybackService.getBackgroundBitmap(playbackService)));
            crossFade();
        }
    }
}
