/*
 * Slider for the 130 Hz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 130 Hz slider.
 */
public final class Band130HzListener extends BandSeekListener {

    public Band130HzListener(EqualizerActivity activity) {
        // 130000 millihertz is 130 Hz; getBand then picks the device band that most affects it.
        super(activity, 130000, activity.key130Hz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain130HzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress130Hz(activity, progress);
    }
}
