/*
 * Handles the rating popup's rate button: opens the store through the library activity, records
 * the rating flag in the given preferences, and closes the popup.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Opens the store page, stores "isRated" 1 and closes the rating popup.
 */
public class RateNowClickListener implements View.OnClickListener {
    public final LibraryActivity activity;
    public final SharedPreferences preferences;
    public final PopupWindow popupWindow;

    public RateNowClickListener(LibraryActivity activity, SharedPreferences preferences, PopupWindow popupWindow) {
        this.activity = activity;
        this.preferences = preferences;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        activity.openStoreListing(v.getContext());
        // apply writes in the background, so the flag is visible in memory at once but reaches
        // disk later.
        preferences.edit().putInt("isRated", 1).apply();
        popupWindow.dismiss();
    }
}
