package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Toolbar back of the settings screen: leaves it the way the back key does.
 */
public final class SettingBackClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public SettingBackClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.onBackPressed();
    }
}
