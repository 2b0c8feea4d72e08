package com.quadabex.propack;

import android.media.audiofx.PresetReverb;
import android.view.View;
import android.widget.AdapterView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Applies the reverb spinner's choice to the player's preset reverb and saves its position.
 */
public final class ReverbSelectListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerActivity activity;

    /**
     * Positions of the reverb spinner, in the order of the names listed in onCreate.
     */
    private static final short[] PRESETS = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL,
            PresetReverb.PRESET_LARGEROOM, PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_MEDIUMROOM,
            PresetReverb.PRESET_SMALLROOM, PresetReverb.PRESET_PLATE};

    public ReverbSelectListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback is the one a Spinner delivers on setup; it must not overwrite the
        // stored reverb.
        activity.nothing++;
        if (activity.nothing > 1) {
            try {
                PlaybackService.equalizer.getPresetReverb().setPreset(PRESETS[position]);
                EqualizerActivity.setReverbSelection(activity, position);
                activity.savePreference(parent.getContext(), activity.keyReverb, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
