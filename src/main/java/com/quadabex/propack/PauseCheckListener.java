/*
 * Switch handler in settings that stores the pause-on-unplug choice as the int preference isPause,
 * 1 for on and 0 for off, then confirms the change with a snackbar.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Pause when the headset or Bluetooth is disconnected ("isPause").
 */
public final class PauseCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public PauseCheckListener(SettingActivity settingActivity, SharedPreferences preferences) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes to disk in the background, but readers of isPause see the new value in
        // memory at once.
        preferences.edit().putInt("isPause", isChecked ? 1 : 0).apply();
        settingActivity.showSnackbar(isChecked ? "Pause on unplug enabled" : "Pause on unplug disabled");
    }
}
