/*
 * Feeds the touches on a now-playing screen's visual area to that screen's gesture detector. Each
 * constructor copies the detector from one of three layouts when the listener is built, so the
 * layout must have created it first.
 */
package com.quadabex.propack;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

/**
 * Forwards touches on the visual area of a now-playing screen to its gesture detector.
 */
public class VisualTouchListener implements View.OnTouchListener {
    public final GestureDetectorCompat gestureDetector;

    public VisualTouchListener(ScreenLayout1 layout) {
        this.gestureDetector = layout.gestureDetector;
    }

    public VisualTouchListener(ScreenLayout3 layout) {
        this.gestureDetector = layout.gestureDetector;
    }

    public VisualTouchListener(ScreenLayout5 layout) {
        this.gestureDetector = layout.gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own onTouchEvent handle the event instead of this
        // listener consuming it.
        return gestureDetector.onTouchEvent(event);
    }
}
