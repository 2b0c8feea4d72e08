package com.quadabex.music.player.activities.nowplayingscreen;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Robolectric's retriever reads no tags. This one gives the PNG picture tagged into a file opened
 * by descriptor, as the screens open the bundled beatbox*.mp3 art; songs opened by path stay
 * without a picture.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowArtRetriever extends ShadowMediaMetadataRetriever {
    private byte[] picture;

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            ByteBuffer data = ByteBuffer.allocate((int) length);
            // A positional read, and no close: the caller still owns the descriptor.
            new FileInputStream(fd).getChannel().read(data, offset);
            int png = new String(data.array(), StandardCharsets.ISO_8859_1).indexOf("\u0089PNG");
            picture = png < 0 ? null : Arrays.copyOfRange(data.array(), png, data.array().length);
        } catch (IOException e) {
            picture = null;
        }
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return picture;
    }
}
