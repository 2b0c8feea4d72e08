package com.quadabex.propack;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Keeps every tab of the pager loaded once the first ones are shown.
 */
public class PagerSetupRunnable implements Runnable {
    public final LibraryActivity activity;

    public PagerSetupRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LibraryActivity.getViewPager(activity).setOffscreenPageLimit(LibraryActivity.getPagerAdapter(activity).getCount());
    }
}
