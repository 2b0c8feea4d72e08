package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

public class PopupDismissTouchListener implements View.OnTouchListener {
    public final PopupWindow popupWindow;

    public PopupDismissTouchListener(EqualizerActivity activity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch, of any action, dismisses the popup. Returning true consumes the event, so
        // nothing else handles it.
        popupWindow.dismiss();
        return true;
    }
}
