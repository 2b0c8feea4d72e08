package com.quadabex.propack;

import android.app.Activity;
import android.view.View;

import com.quadabex.music.player.R;

public class BackButtonListener implements View.OnClickListener{
    public final Activity activity;

    public BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Call after finish() so the slide animations replace the default exit transition of the
        // screen.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }
}
