/*
 * Runnable that shows the first-use popup of the screen layout held by a dismiss listener, centred
 * in a given container view.
 */
package com.quadabex.propack;

import android.view.Gravity;
import android.view.ViewGroup;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;

public class PopupShowRunnable implements Runnable {
    public final ScreenLayout3DismissListener dismissListener;
    public final ViewGroup container;

    public PopupShowRunnable(ScreenLayout3DismissListener screenLayout3DismissListener, ViewGroup viewGroup) {
        dismissListener = screenLayout3DismissListener;
        container = viewGroup;
    }

    @Override
    public void run() {
        // With Gravity.CENTER, the 0, 0 offsets place the popup exactly in the middle of the
        // container's window.
        ScreenLayout4.getFirstUsePopup(dismissListener.screenLayout).showAtLocation(container, Gravity.CENTER, 0, 0);
    }
}
