/*
 * Slider for the 320 Hz band: it ties the shared band logic to its frequency, its dB readout and
 * its stored progress.
 */
package com.quadabex.propack;

import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The 320 Hz slider.
 */
public final class Band320HzListener extends BandSeekListener {

    public Band320HzListener(EqualizerActivity activity) {
        // 320000 millihertz is 320 Hz; getBand then picks the device band that most affects it.
        super(activity, 320000, activity.key320Hz);
    }

    @Override
    public TextView gainText() {
        return EqualizerActivity.getGain320HzText(activity);
    }

    @Override
    public void setProgress(int progress) {
        EqualizerActivity.setProgress320Hz(activity, progress);
    }
}
