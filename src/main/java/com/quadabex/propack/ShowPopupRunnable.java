/*
 * When run, fetches the popup window of the screen layout held by the given
 * SleepTimerClickListener2 and shows it centred over the container with no offset.
 */
package com.quadabex.propack;

import android.view.Gravity;
import android.view.ViewGroup;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;

public class ShowPopupRunnable implements Runnable {
    private final SleepTimerClickListener2 sleepTimerListener;
    private final ViewGroup container;

    public ShowPopupRunnable(SleepTimerClickListener2 sleepTimerListener, ViewGroup container) {
        this.sleepTimerListener = sleepTimerListener;
        this.container = container;
    }

    @Override
    public void run() {
        ScreenLayout2.getPopupWindow(sleepTimerListener.screenLayout).showAtLocation(container, Gravity.CENTER, 0, 0);
    }
}
