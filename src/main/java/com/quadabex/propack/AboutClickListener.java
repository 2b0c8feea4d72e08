/*
 * Click handler held by the settings screen; on a tap it launches the about screen through the
 * settings activity it was built with.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.activities.AboutActivity;
import com.quadabex.music.player.activities.SettingActivity;

/**
 * Opens the about screen.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public AboutClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        // The activity starts it, not the application context, so no new-task flag is needed.
        settingActivity.startActivity(new Intent(settingActivity.getApplicationContext(), AboutActivity.class));
    }
}
