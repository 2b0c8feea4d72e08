/*
 * Slider for the 2 kHz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 2 kHz slider.
 */
public final class Band2kHzListener extends BandSeekListener {

    public Band2kHzListener(EqualizerActivity activity) {
        // 2000000 millihertz is 2 kHz; getBand then picks the device band that most affects it.
        super(activity, 2000000, activity.key2kHz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain2kHzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress2kHz(activity, progress);
    }
}
