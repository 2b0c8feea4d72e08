/*
 * Selects screen mode 3 on tap: it stores 3 under the "isScreen" preference, copies the same value
 * into the static PlaybackService.screenMode, and confirms with a snackbar.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.PlaybackService;

public class ScreenSelectClickListener implements View.OnClickListener {
    private final SelectNowScreenActivity selectNowScreenActivity;
    private final SharedPreferences.Editor editor;

    public ScreenSelectClickListener(SelectNowScreenActivity selectNowScreenActivity, SharedPreferences.Editor editor) {
        this.selectNowScreenActivity = selectNowScreenActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.putInt("isScreen", 3);
        // apply commits to memory at once and writes to disk in the background, so the click does
        // not block on storage.
        editor.apply();
        PlaybackService.screenMode = 3;
        selectNowScreenActivity.showSnackbar("Screen Selected");
    }
}
