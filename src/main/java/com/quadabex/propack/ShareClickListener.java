/*
 * Opens a Google+ share with plain text made of a fixed message plus the about screen's URL, which
 * is also set as the content link.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadabex.music.player.activities.AboutActivity;
import com.google.android.gms.plus.PlusShare;

/**
 * Listener that opens google+ share page
 */
public class ShareClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public ShareClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new PlusShare.Builder(activity.getApplicationContext())
                .setType("text/plain")
                .setText("Just tried this awesome Music Player! try it yourself  #beatbox #android #musicplayer \n\n" +
                        AboutActivity.URL)
                .setContentUrl(Uri.parse(AboutActivity.URL)).getIntent();
        // Request code 0 identifies this share when a result returns to the activity.
        activity.startActivityForResult(shareIntent, 0);
    }
}
