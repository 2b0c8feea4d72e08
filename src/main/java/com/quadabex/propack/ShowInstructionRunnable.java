/*
 * Runnable that shows a first-use instruction popup centred over a container view. Each public
 * constructor takes one of the now-playing layouts, picks out that layout's popup field and
 * delegates to the private constructor, so run needs only the popup and the parent view.
 */
package com.quadabex.propack;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

/**
 * Shows a now-playing screen's first-use instructions, centred, once posted after onCreate.
 */
public class ShowInstructionRunnable implements Runnable {
    public final PopupWindow popupWindow;
    public final ViewGroup container;

    public ShowInstructionRunnable(ScreenLayout1 layout, ViewGroup container) {
        this(layout.instructionPopup, container);
    }

    public ShowInstructionRunnable(ScreenLayout3 layout, ViewGroup container) {
        this(layout.instructionPopup, container);
    }

    public ShowInstructionRunnable(ScreenLayout4 layout, ViewGroup container) {
        this(layout.firstUsePopup, container);
    }

    public ShowInstructionRunnable(ScreenLayout5 layout, ViewGroup container) {
        this(layout.popupWindow, container);
    }

    private ShowInstructionRunnable(PopupWindow popupWindow, ViewGroup container) {
        this.popupWindow = popupWindow;
        this.container = container;
    }

    @Override
    public void run() {
        // showAtLocation needs the parent view attached to a window, which is why this runs posted
        // rather than directly in onCreate; offsets 0, 0 keep the popup exactly centred.
        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
    }
}
