package com.quadabex.propack;

import com.quadabex.music.player.activities.SplashActivity;

public class SplashStartTask implements Runnable{

    /**
     * Opens the library through the static helper, passing the held activity.
     */
    @Override
    public void run() {
        SplashActivity.openLibrary(splashActivity);
    }

    public final SplashActivity splashActivity;

    public SplashStartTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
