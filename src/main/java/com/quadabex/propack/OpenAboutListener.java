/*
 * Click listener on the now-playing screen that opens AboutActivity from the application context,
 * with a slide-in-right, slide-out-left transition.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AboutActivity;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;

public class OpenAboutListener implements View.OnClickListener {
    public final NowPlayingScreenActivity screenLayout;
    public OpenAboutListener(NowPlayingScreenActivity sl) {
        screenLayout = sl;
    }


    @Override
    public void onClick(View v) {
        Intent playQueue = new Intent(screenLayout.getApplicationContext(), AboutActivity.class);
        screenLayout.startActivity(playQueue);
        // overridePendingTransition takes effect only when called right after startActivity, so it
        // must stay after that call.
        screenLayout.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
