/*
 * Opens the equalizer from the clicked view's context; the ScreenLayout3 passed to the constructor
 * is not kept.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

public class NowPlayingClickListener2 implements View.OnClickListener {

    public NowPlayingClickListener2(ScreenLayout3 layout3) {

    }

    @Override
    public void onClick(View v) {
        IntentUtils.openEqualizer(v.getContext());
    }
}
