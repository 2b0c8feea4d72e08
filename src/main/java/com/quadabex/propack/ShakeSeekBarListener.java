/*
 * Seek bar handler for shake sensitivity: each progress change, whether from the user or from
 * code, maps the position linearly onto the settings screen's range and stores the result, while
 * touch start and stop do nothing.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Stores the shake sensitivity: min + progress * step of the settings screen.
 */
public final class ShakeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public ShakeSeekBarListener(SettingActivity settingActivity, SharedPreferences preferences) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, with min 10 and shakerateStep 5, progress 3 gives 10 + 3 * 5 = 25.
        int sensitivity = settingActivity.min + progress * settingActivity.shakerateStep;
        preferences.edit().putInt("shakeSensitivity", sensitivity).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
