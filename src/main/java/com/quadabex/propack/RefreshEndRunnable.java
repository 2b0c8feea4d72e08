package com.quadabex.propack;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Rebuilds the tabs from the rescanned library, with the pager's fade.
 */
public class RefreshEndRunnable implements Runnable {
    public final LibraryActivity activity;

    public RefreshEndRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updatePager(true);
    }
}
