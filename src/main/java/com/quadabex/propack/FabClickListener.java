/*
 * A click opens the now-playing screen through IntentUtils, with the LibraryActivity it was built
 * with.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

/**
 * Opens the now-playing screen on the current song.
 */
public class FabClickListener implements View.OnClickListener {
    public final LibraryActivity activity;

    public FabClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes -1 where FolderItemClickListener passes the queue index of the tapped song.
        IntentUtils.openNowPlaying(activity, -1, false);
    }
}
