package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * Opens the popup for saving the current bands as a new preset.
 */
public final class SaveAsPresetClickListener implements View.OnClickListener {
    public final EqualizerActivity activity;

    public SaveAsPresetClickListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSavePresetDialog();
    }
}
