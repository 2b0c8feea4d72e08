/*
 * Activity that scales and opens a ResideMenu. A main-thread event-bus handler opens the menu with
 * one of two scale pairs chosen by the event's flag. applyResideMenuScale picks the same pair from
 * a saved preference without opening the menu. The public resideMenu field is not assigned here,
 * so it must be set before either method runs.
 */
package com.quadabex.music.player.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.quadabex.music.player.customview.residemenu.ResideMenu;
import com.quadabex.music.player.eventbus.ViewAction;
import com.quadabex.music.player.utils.SharedPrefManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NowPlayingScreenActivity extends BeatboxActivity {

    public ResideMenu resideMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResideMenuOpen (ViewAction.ResideMenuOpen resideMenuOpenEvent){

        // A true flag uses second scale 0.65 and false uses 0.45. The first value stays 0.85, and
        // openMenu receives 1 either way.
        if (resideMenuOpenEvent.getOpen()){
            resideMenu.setScaleValues(0.85f,0.65f);
            resideMenu.openMenu(1);

        }else {
            resideMenu.setScaleValues(0.85f,.45f);
            resideMenu.openMenu(1);

        }

    }

    /**
     * Every item is reported as handled; the layouts' NavigationView listener.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Each layout shows its own snackbar.
     */
    public void showSnackbar(String message) {
    }

    public void applyResideMenuScale(){
        boolean showArtworkOnly;

        // With no preferences loaded, the default of true applies, the same as when the key is
        // absent. That gives the 0.65 pair.
        if (SharedPrefManager.preferences != null) {

            showArtworkOnly = SharedPrefManager.preferences.getBoolean(SharedPrefManager.playlistShowArtworkKey, true);

        } else {

            showArtworkOnly = true;

        }


        if (showArtworkOnly) {
            resideMenu.setScaleValues(0.85f,0.65f);

        } else {
            resideMenu.setScaleValues(0.85f,.45f);
        }

    }
}
