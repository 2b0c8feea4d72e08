/*
 * On click, writes 1 under "isStartedbefore" in the layout's settings and dismisses its first-use
 * popup.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;

public class StartupDismissListener implements View.OnClickListener{
    public final ScreenLayout4 layout;

    public StartupDismissListener(ScreenLayout4 layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor prefsEditor= ScreenLayout4.getSettings(layout).edit();
        prefsEditor.putInt("isStartedbefore", 1);
        // apply saves in the background, so the popup closes without waiting for the write to
        // finish.
        prefsEditor.apply();
        ScreenLayout4.getFirstUsePopup(layout).dismiss();
    }
}
