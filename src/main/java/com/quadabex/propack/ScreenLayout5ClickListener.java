/*
 * Advances playback to the next track when tapped, through the action handler that ScreenLayout5
 * exposes for the given screen.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

public class ScreenLayout5ClickListener implements View.OnClickListener {
    private final ScreenLayout5 screenLayout5;

    public ScreenLayout5ClickListener(ScreenLayout5 screenLayout5) {
        this.screenLayout5 = screenLayout5;
    }

    @Override
    public void onClick(View view) {
        // playNext receives the application context, not the activity.
        ScreenLayout5.getActionHandler(screenLayout5).playNext(screenLayout5.getApplicationContext());
    }
}
