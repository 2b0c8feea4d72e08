package com.quadabex.propack;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Shows the banner's container once an ad has loaded, and hides it when none came.
 */
public class LibraryAdListener extends AdListener {
    public final LibraryActivity activity;

    public LibraryAdListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        LibraryActivity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LibraryActivity.adContainer.setVisibility(View.GONE);
    }
}
