/*
 * Each check change stores the state and tells the user through the settings screen's snackbar.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Drag and drop in the queue ("isDragenabled").
 */
public final class DragDropCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public DragDropCheckListener(SettingActivity settingActivity, SharedPreferences preferences) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as int 1 or 0, not as a boolean; readers of "isDragenabled" must use getInt.
        preferences.edit().putInt("isDragenabled", isChecked ? 1 : 0).apply();
        settingActivity.showSnackbar(isChecked ? "Drag N Drop enabled" : "Drag N Drop disabled");
    }
}
