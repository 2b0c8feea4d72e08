package com.quadabex.propack;

import android.view.View;
import android.widget.AdapterView;

import com.quadabex.music.player.activities.AudioFxActivity;

/**
 * Applies the chosen built-in preset of the audio effects screen's equalizer.
 */
public final class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AudioFxActivity activity;

    public PresetSelectedListener(AudioFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner lists the presets in the equalizer's own order.
        AudioFxActivity.getEqualizer(activity).usePreset((short) position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
