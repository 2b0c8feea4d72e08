/*
 * Slider for the 50 Hz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 50 Hz slider.
 */
public final class Band50HzListener extends BandSeekListener {

    public Band50HzListener(EqualizerActivity activity) {
        // 50000 millihertz is 50 Hz; getBand then picks the device band that most affects it.
        super(activity, 50000, activity.key50Hz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain50HzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress50Hz(activity, progress);
    }
}
