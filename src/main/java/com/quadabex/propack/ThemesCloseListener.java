/*
 * Closes the themes screen on click with a slide-in-left, slide-out-right transition.
 * overridePendingTransition must come right after finish to take effect.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

public class ThemesCloseListener implements View.OnClickListener {
    public final ThemesActivity activity;
    public ThemesCloseListener(ThemesActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_our_right);

    }
}
