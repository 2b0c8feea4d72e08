/*
 * Saves 1 under "isScreen", sets PlaybackService.screenMode to 1, and shows a snackbar.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Picks now-playing layout 1: stored under "isScreen" and set on the service at once.
 */
public class FirstScreenClickListener implements View.OnClickListener {
    public final SelectNowScreenActivity activity;
    public final SharedPreferences.Editor editor;

    public FirstScreenClickListener(SelectNowScreenActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.putInt("isScreen", 1);
        // apply returns before the value is on disk.
        editor.apply();
        PlaybackService.screenMode = 1;
        activity.showSnackbar("Screen Selected");
    }
}
