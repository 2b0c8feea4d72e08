package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Rescans MediaStore into the library, unless a scan is already running.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public RefreshClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LibraryActivity.isRefreshing(activity)) {
            activity.new RefreshLibrary().execute(activity);
        }
    }
}
