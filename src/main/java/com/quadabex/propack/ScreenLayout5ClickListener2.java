/*
 * Plays the previous track when a button in the fifth now-playing layout is clicked.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

public class ScreenLayout5ClickListener2 implements View.OnClickListener {
    public final ScreenLayout5 screenLayout;

    public ScreenLayout5ClickListener2(ScreenLayout5 screenLayout) {
        this.screenLayout = screenLayout;
    }

    @Override
    public void onClick(View v) {
        // The layout's action handler does the work and gets the application context, which does
        // not hold on to the screen.
        ScreenLayout5.getActionHandler(screenLayout).playPrevious(screenLayout.getApplicationContext());
    }
}
