package com.quadabex.propack;

import android.content.Intent;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.activities.equalizer.EqualizerSplashActivity;

/**
 * Opens the equalizer screen after the splash delay and closes the splash.
 */
public final class SplashTransitionRunnable implements Runnable {
    public final EqualizerSplashActivity activity;

    public SplashTransitionRunnable(EqualizerSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, EqualizerActivity.class));
        // Must follow startActivity so the slide applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finished, so Back from the equalizer does not return to the splash.
        activity.finish();
    }
}
