/*
 * On click, opens SettingActivity from the ScreenLayout4 screen with slide-in-right and
 * slide-out-left animations, then finishes that screen.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;

public class SettingsButtonClickListener implements View.OnClickListener {

    public final ScreenLayout4 screenLayout;

    public SettingsButtonClickListener(ScreenLayout4 player2layout) {
        screenLayout = player2layout;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(screenLayout.getApplicationContext(), SettingActivity.class);
        screenLayout.startActivity(intent);
        // overridePendingTransition must be called right after startActivity to apply to that
        // launch.
        screenLayout.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing takes this screen off the back stack, so Back from settings does not return to
        // it.
        screenLayout.finish();
    }
}
