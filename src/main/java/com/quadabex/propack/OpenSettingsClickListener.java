package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;

public class OpenSettingsClickListener implements View.OnClickListener {
    public final NowPlayingScreenActivity screenLayout;

    public OpenSettingsClickListener(NowPlayingScreenActivity screenLayout1) {
        this.screenLayout = screenLayout1;
    }

    @Override
    public void onClick(View v) {
        // Opens SettingActivity with a slide transition and finishes the now-playing screen.
        Intent intent = new Intent(screenLayout.getApplicationContext(), SettingActivity.class);
        screenLayout.startActivity(intent);
        // Must come right after startActivity to apply to this launch; finish() then takes
        // the now-playing screen off the back stack.
        screenLayout.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        screenLayout.finish();
    }
}
