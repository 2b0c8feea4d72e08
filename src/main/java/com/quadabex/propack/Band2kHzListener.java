package com.quadabex.propack;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Applies the 2 kHz slider to the player's equalizer while it moves, and saves it when the touch
 * ends.
 */
public final class Band2kHzListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity activity;

    public Band2kHzListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            Equalizer equalizer = PlaybackService.equalizer.getEqualizer();
            // Progress 16 is 0 dB and each step is 1 dB (100 millibels); 0 gives -15 dB, as 1 does.
            int gain = Math.max(progress, 1) - 16;
            EqualizerActivity.getGain2kHzText(activity).setText((gain > 0 ? "+" : "") + gain + " dB");
            equalizer.setBandLevel(equalizer.getBand(2000000), (short) (100 * gain));
            EqualizerActivity.setProgress2kHz(activity, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A band moved by hand no longer matches a preset, so the preset drops to index 0.
        activity.savePreference(seekBar.getContext(), activity.key2kHz, EqualizerActivity.getSeekBar2kHz(activity).getProgress());
        activity.savePreference(seekBar.getContext(), activity.eqPresetKey, 0);
        EqualizerActivity.setPresetSelection(activity, 0);
        EqualizerActivity.getPresetSpinner(activity).setSelection(0);
    }
}
