/*
 * Click handler that opens the about screen from the held now-playing activity, built with the
 * activity's application context, then sets a slide-in-from-right, slide-out-left transition.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AboutActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;

public class AboutClickListener2 implements View.OnClickListener {
    public final ScreenLayout3 layout;

    public AboutClickListener2(ScreenLayout3 layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(layout.getApplicationContext(), AboutActivity.class);
        layout.startActivity(intent);

        // Called right after startActivity so the transition applies to this launch.
        layout.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
