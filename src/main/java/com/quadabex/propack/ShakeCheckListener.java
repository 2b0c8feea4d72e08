/*
 * Switch handler for shake to shuffle: each toggle writes the state to the given preferences as an
 * int, 1 or 0, confirms it with a snackbar, and enables or disables the sensitivity seek bar to
 * match.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Shake to shuffle on or off ("isShake"); the sensitivity bar is usable only while it is on.
 */
public final class ShakeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;
    public final SeekBar seekBar;

    public ShakeCheckListener(SettingActivity settingActivity, SharedPreferences preferences, SeekBar seekBar) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.edit().putInt("isShake", isChecked ? 1 : 0).apply();
        settingActivity.showSnackbar(isChecked ? "Shake To Shuffle ON" : "Shake To Shuffle OFF");
        // Disabling the bar blocks sensitivity edits while shaking is off, and this handler leaves
        // the stored sensitivity unchanged.
        seekBar.setEnabled(isChecked);
    }
}
