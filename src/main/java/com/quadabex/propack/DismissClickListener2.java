/*
 * Closes a popup when its view is clicked. The popup is looked up through ScreenLayout5 from the
 * TimerClickListener's screen layout at click time, not stored here.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

public class DismissClickListener2 implements View.OnClickListener {

    public final TimerClickListener timerClickListener;

    public DismissClickListener2(TimerClickListener timerClickListener) {
        this.timerClickListener = timerClickListener;
    }

    @Override
    public void onClick(final View view) {
        ScreenLayout5.getPopupWindow(this.timerClickListener.screenLayout)
                .dismiss();
    }

}
