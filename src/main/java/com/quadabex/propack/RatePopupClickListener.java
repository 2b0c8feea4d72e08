/*
 * Records that the user has rated by saving isRated as 1 in the given preferences, then closes the
 * popup.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

public class RatePopupClickListener implements View.OnClickListener {

    public final SharedPreferences mPreferences;
    public final PopupWindow mPopupWindow;

    public RatePopupClickListener(LibraryActivity activity, SharedPreferences preferences, PopupWindow popupWindow) {
        mPreferences = preferences;
        mPopupWindow = popupWindow;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("isRated", 1);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the click handler does not block on storage.
        editor.apply();
        mPopupWindow.dismiss();
    }
}
