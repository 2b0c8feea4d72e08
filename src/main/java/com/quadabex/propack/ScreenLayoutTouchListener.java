/*
 * Sends every touch on the attached view to the detector that ScreenLayout4.getGestureDetector
 * returns for the held layout. It reports the event as consumed exactly when that detector's
 * onTouchEvent returns true.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;

public class ScreenLayoutTouchListener implements View.OnTouchListener
{
    public final ScreenLayout4 screenLayout;

    public ScreenLayoutTouchListener(ScreenLayout4 screenlayout4)
    {
        screenLayout = screenlayout4;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return ScreenLayout4.getGestureDetector(screenLayout).onTouchEvent(motionevent);
    }
}
