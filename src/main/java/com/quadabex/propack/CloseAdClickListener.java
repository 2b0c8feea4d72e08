/*
 * Close button for the library's banner: it sets the static ad container to GONE, so the layout
 * also frees the space the ad took.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Hides the banner ad.
 */
public class CloseAdClickListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public CloseAdClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LibraryActivity.adContainer.setVisibility(View.GONE);
    }
}
