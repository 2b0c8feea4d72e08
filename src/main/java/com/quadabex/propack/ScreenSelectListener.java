/*
 * Handles the click that chooses a now-playing screen by storing screen mode 4. The value is saved
 * in preferences, copied into the playback service and confirmed to the user.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.PlaybackService;

public class ScreenSelectListener implements View.OnClickListener {
    public final SelectNowScreenActivity activity;
    public final SharedPreferences.Editor editor;

    public ScreenSelectListener(SelectNowScreenActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // The same number 4 goes to both the preference and PlaybackService.screenMode, so the two
        // must change together.
        editor.putInt("isScreen", 4);
        // apply writes to disk in the background and does not block the click.
        editor.apply();
        // The static field lets the running service see the new mode without reading preferences
        // again.
        PlaybackService.screenMode = 4;
        activity.showSnackbar("Screen Selected");
    }
}
