/*
 * Saves the vibration-feedback switch under isScrollVibrate as 1 for on or 0 for off. It copies
 * the same value into PlaybackService's static scrollVibrate field and shows a snackbar confirming
 * the new state.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.services.PlaybackService;

public class VibrationCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public VibrationCheckListener(SettingActivity settingActivity, SharedPreferences preferences)
    {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        final SharedPreferences.Editor editor = preferences.edit();
        if (isChecked)
        {
            editor.putInt("isScrollVibrate", 1);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so the UI thread is not blocked.
            editor.apply();
            PlaybackService.scrollVibrate = 1;
            settingActivity.showSnackbar("Vibration Feedback enabled");
        } else
        {
            // The off branch mirrors the on branch step for step, with 0 in place of 1.
            editor.putInt("isScrollVibrate", 0);
            editor.apply();
            PlaybackService.scrollVibrate = 0;
            settingActivity.showSnackbar("Vibration Feedback disabled");
        }

    }
}
