package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SearchActivity;

public class BackButtonListener implements View.OnClickListener{
    public final SearchActivity activity;

    public BackButtonListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Call after finish() so the slide animations replace the default exit transition of the
        // search screen.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }
}
