/*
 * On popup dismissal, marks the user as rated both in the static LibraryActivity.ratedState and as
 * isRated 1 in the given preferences; the activity argument is not stored.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

public class RatingDismissListener implements PopupWindow.OnDismissListener {

    public final SharedPreferences preferences;

    public RatingDismissListener(LibraryActivity activity, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onDismiss() {
        LibraryActivity.ratedState = 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("isRated", 1);
        // apply writes the preference to disk asynchronously.
        editor.apply();
    }
}
