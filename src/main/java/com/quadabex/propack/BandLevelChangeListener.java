package com.quadabex.propack;

import android.widget.SeekBar;

import com.quadabex.music.player.activities.AudioFxActivity;

/**
 * Sets one band of the audio effects screen's equalizer from its seek bar, which runs from 0 at
 * the lowest level.
 */
public final class BandLevelChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final AudioFxActivity activity;
    public final short band;
    public final short minEQLevel;

    public BandLevelChangeListener(AudioFxActivity activity, short band, short minEQLevel) {
        this.activity = activity;
        this.band = band;
        this.minEQLevel = minEQLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioFxActivity.getEqualizer(activity).setBandLevel(band, (short) (progress + minEQLevel));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
