package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;

/**
 * The toolbar's navigation icon opens the left reside menu of the library or a now-playing screen.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final NowPlayingScreenActivity screen;

    public NavigationClickListener(NowPlayingScreenActivity screen) {
        this.screen = screen;
    }

    public NavigationClickListener(LibraryActivity activity) {
        this.screen = null;
    }

    @Override
    public void onClick(View v) {
        // Read at click time: the screens create their menu after setting this listener.
        (screen != null ? screen.resideMenu : LibraryActivity.resideMenu).openMenu(0);
    }
}
