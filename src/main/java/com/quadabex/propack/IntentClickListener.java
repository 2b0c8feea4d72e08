package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

public class IntentClickListener implements View.OnClickListener
{
    public IntentClickListener(ScreenLayout5 screenLayout5)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Opens the equalizer from the clicked view's context, so no screen reference is used.
        IntentUtils.openEqualizer(v.getContext());
    }
}
