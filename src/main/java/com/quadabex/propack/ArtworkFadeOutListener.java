package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * When the old artwork has faded out, puts the new one in and fades it in.
 */
public class ArtworkFadeOutListener extends AnimatorListenerAdapter {
    public final LibraryActivity activity;
    public final Bitmap artwork;

    public ArtworkFadeOutListener(LibraryActivity activity, Bitmap artwork) {
        this.activity = activity;
        this.artwork = artwork;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LibraryActivity.setArtwork(activity, artwork);
    }
}
