/*
 * Click listener that opens the reside menu of a ScreenLayout2 now-playing screen.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;

public class ScreenLayout2ClickListener implements View.OnClickListener {
    public final ScreenLayout2 screenLayout;

    public ScreenLayout2ClickListener(ScreenLayout2 screenLayout2) {
        screenLayout = screenLayout2;
    }

    @Override
    public void onClick(View view) {
        // The argument 0 is passed as it is to openMenu for every click.
        screenLayout.resideMenu.openMenu(0);
    }
}
