/*
 * When run, calls openLibraryActivity on the splash activity passed in at construction.
 */
package com.quadabex.propack;

import com.quadabex.music.player.activities.SplashActivity;

public class SplashStartRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashStartRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        activity.openLibraryActivity();
    }
}
