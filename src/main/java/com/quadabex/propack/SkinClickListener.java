/*
 * Settings screen click handler that starts the themes activity with an explicit intent built from
 * the application context, without finishing the settings screen.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.activities.ThemesActivity;
import com.quadabex.music.player.activities.SettingActivity;

/**
 * Opens the themes screen.
 */
public final class SkinClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public SkinClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.startActivity(new Intent(settingActivity.getApplicationContext(), ThemesActivity.class));
    }
}
