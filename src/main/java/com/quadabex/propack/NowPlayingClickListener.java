/*
 * Click handler in settings that starts SelectNowScreenActivity from the SettingActivity, using
 * the application context only to build the intent.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.activities.SettingActivity;

/**
 * Opens the now-playing layout chooser.
 */
public final class NowPlayingClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public NowPlayingClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.startActivity(new Intent(settingActivity.getApplicationContext(), SelectNowScreenActivity.class));
    }
}
