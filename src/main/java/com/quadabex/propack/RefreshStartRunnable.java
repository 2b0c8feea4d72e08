/*
 * Shows the refresh_toast string resource as a short toast, with the activity serving as both
 * context and resource source.
 */
package com.quadabex.propack;

import android.widget.Toast;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Tells the user that the library scan has begun.
 */
public class RefreshStartRunnable implements Runnable {
    public final LibraryActivity activity;

    public RefreshStartRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getResources().getString(R.string.refresh_toast), Toast.LENGTH_SHORT).show();
    }
}
