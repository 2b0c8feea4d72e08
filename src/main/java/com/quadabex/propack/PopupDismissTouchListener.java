/*
 * Dismisses a popup window when its outside area is touched or when one of its buttons is clicked.
 * One instance can serve as both the touch and click listener.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

public class PopupDismissTouchListener implements View.OnTouchListener, View.OnClickListener {
    public final PopupWindow popupWindow;

    /**
     * Only the popup is kept; the activity argument is not stored.
     */
    public PopupDismissTouchListener(EqualizerActivity activity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        // Returning true consumes the touch, so views below never receive it.
        return true;
    }

    /**
     * The popups' cancel and ok buttons close them the same way.
     */
    @Override
    public void onClick(View v) {
        // Dismisses the popup in the same way as a touch does.
        popupWindow.dismiss();
    }
}
