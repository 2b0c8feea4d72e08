/*
 * Three public constructors take the preferences and the instruction popup from ScreenLayout1, 3
 * or 5 and pass them to one private constructor. A click writes the flag, then dismisses the
 * popup.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

/**
 * Closes the first-use instructions and stores isStartedbefore = 1, so they are not shown again.
 */
public class DismissInstructionListener implements View.OnClickListener {
    public final SharedPreferences settings;
    public final PopupWindow popupWindow;

    public DismissInstructionListener(ScreenLayout1 layout) {
        this(layout.settings, layout.instructionPopup);
    }

    public DismissInstructionListener(ScreenLayout3 layout) {
        this(layout.settings, layout.instructionPopup);
    }

    /**
     * ScreenLayout5 keeps the same two objects under the names preferences and popupWindow.
     */
    public DismissInstructionListener(ScreenLayout5 layout) {
        this(layout.preferences, layout.popupWindow);
    }

    private DismissInstructionListener(SharedPreferences settings, PopupWindow popupWindow) {
        this.settings = settings;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Stored as an int, not a boolean; apply writes in the background, so the flag is in
        // memory at once but on disk later.
        settings.edit().putInt("isStartedbefore", 1).apply();
        popupWindow.dismiss();
    }
}
