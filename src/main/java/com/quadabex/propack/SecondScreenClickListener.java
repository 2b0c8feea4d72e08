/*
 * A click handler on the layout picker persists the choice through a shared editor, mirrors it in
 * a static field of the playback service, and then confirms it with a snackbar.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Picks now-playing layout 2: stored under "isScreen" and set on the service at once.
 */
public class SecondScreenClickListener implements View.OnClickListener {
    public final SelectNowScreenActivity activity;
    public final SharedPreferences.Editor editor;

    public SecondScreenClickListener(SelectNowScreenActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.putInt("isScreen", 2);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        PlaybackService.screenMode = 2;
        activity.showSnackbar("Screen Selected");
    }
}
