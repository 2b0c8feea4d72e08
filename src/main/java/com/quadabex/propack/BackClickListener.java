package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SelectNowScreenActivity;

/**
 * The layout picker's back arrow: closes it, sliding back to the right.
 */
public class BackClickListener implements View.OnClickListener {
    public final SelectNowScreenActivity activity;

    public BackClickListener(SelectNowScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }
}
