/*
 * Slider for the 800 Hz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 800 Hz slider.
 */
public final class Band800HzListener extends BandSeekListener {

    public Band800HzListener(EqualizerActivity activity) {
        // 800000 millihertz is 800 Hz; getBand then picks the device band that most affects it.
        super(activity, 800000, activity.key800Hz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain800HzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress800Hz(activity, progress);
    }
}
