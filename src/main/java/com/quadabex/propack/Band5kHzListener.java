/*
 * Slider for the 5 kHz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 5 kHz slider.
 */
public final class Band5kHzListener extends BandSeekListener {

    public Band5kHzListener(EqualizerActivity activity) {
        // 5000000 millihertz is 5 kHz; getBand then picks the device band that most affects it.
        super(activity, 5000000, activity.key5kHz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain5kHzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress5kHz(activity, progress);
    }
}
