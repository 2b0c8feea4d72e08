/*
 * Replaces the now-playing screen with the settings screen on click: it starts SettingActivity,
 * applies a slide transition and finishes the current screen.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;

public class SettingsOpenClickListener implements View.OnClickListener
{
    public final ScreenLayout5 screenLayout;

    public SettingsOpenClickListener(ScreenLayout5 screenLayout)
    {
        this.screenLayout = screenLayout;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(screenLayout.getApplicationContext(), SettingActivity.class);
        screenLayout.startActivity(intent);
        // overridePendingTransition has to come right after startActivity to change that
        // transition; here slide_in_right brings the new screen in and slide_out_left takes the
        // old one out.
        screenLayout.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        screenLayout.finish();
    }
}
