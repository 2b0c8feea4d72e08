/*
 * Runnable that calls openLibraryActivity on the splash activity passed to its constructor.
 */
package com.quadabex.propack;

import com.quadabex.music.player.activities.SplashActivity;

public class SplashStartTask implements Runnable{

    /**
     * Opens the library from the held activity.
     */
    @Override
    public void run() {
        splashActivity.openLibraryActivity();
    }

    /**
     * Holds the activity until run, so it must outlive the posting.
     */
    public final SplashActivity splashActivity;

    public SplashStartTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
