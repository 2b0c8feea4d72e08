package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * Puts every band back to 0 dB, the dials to 0, reverb to None and the preset spinner to entry 1,
 * then applies all of it to the player.
 */
public final class ResetAllClickListener implements View.OnClickListener {
    public final EqualizerActivity activity;

    public ResetAllClickListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 16 is the 0 dB position of every band.
        EqualizerActivity.getSeekBar50Hz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar130Hz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar320Hz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar800Hz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar2kHz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar5kHz(activity).setProgressAndThumb(16);
        EqualizerActivity.getSeekBar12_5kHz(activity).setProgressAndThumb(16);
        EqualizerActivity.getVirtualizerSeekBar(activity).setProgress(0);
        EqualizerActivity.getBassBoostSeekBar(activity).setProgress(0);
        EqualizerActivity.getLoudnessSeekBar(activity).setProgress(0);
        EqualizerActivity.getReverbSpinner(activity).setSelection(0, false);
        EqualizerActivity.getPresetSpinner(activity).setSelection(1, false);

        // The bands are saved by the preset that notifyAllSliders loads for entry 1.
        activity.savePreference(v.getContext(), activity.keyVirtualizer, 0);
        activity.savePreference(v.getContext(), activity.keyBassBoost, 0);
        activity.savePreference(v.getContext(), activity.keyLoudness, 0);

        activity.notifyAllSliders();
        activity.showSnackbar("Equalizer Reset");
    }
}
