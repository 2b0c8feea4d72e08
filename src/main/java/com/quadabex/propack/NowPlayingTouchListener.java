/*
 * Hands every touch on the view to ScreenLayout2's gesture detector.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;

/**
 * Forwards touch events to the gesture detector of ScreenLayout2
 */
public class NowPlayingTouchListener implements View.OnTouchListener {
    public final ScreenLayout2 screenLayout;

    public NowPlayingTouchListener(ScreenLayout2 screenLayout) {
        this.screenLayout = screenLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the touch counts as consumed only when the
        // detector recognised a gesture.
        return ScreenLayout2.getGestureDetector(screenLayout).onTouchEvent(event);
    }
}
