/*
 * Opens the equalizer through IntentUtils, using the context of whichever view was clicked.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

public class IntentClickListener implements View.OnClickListener
{
    /**
     * The now-playing screen argument is ignored.
     */
    public IntentClickListener(NowPlayingScreenActivity screen)
    {
    }

    @Override
    public void onClick(View v)
    {
        IntentUtils.openEqualizer(v.getContext());
    }
}
