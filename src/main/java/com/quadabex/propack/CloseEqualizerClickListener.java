/*
 * Closes the equalizer screen on tap by finishing the activity and replacing its exit animation
 * with R.anim.slide_in_left and R.anim.slide_our_right.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

public class CloseEqualizerClickListener implements View.OnClickListener {
    private final EqualizerActivity equalizerActivity;

    public CloseEqualizerClickListener(EqualizerActivity equalizerActivity) {
        this.equalizerActivity = equalizerActivity;
    }

    @Override
    public void onClick(View view) {
        equalizerActivity.finish();
        // overridePendingTransition comes right after finish so that it applies to this close.
        equalizerActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }
}
