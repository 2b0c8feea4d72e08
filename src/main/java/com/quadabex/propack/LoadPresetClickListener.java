/*
 * Click handler on the equalizer screen that delegates to the static
 * EqualizerActivity.openLoadPresetDialog, passing the activity it was built with.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * Opens the popup for choosing a saved preset.
 */
public final class LoadPresetClickListener implements View.OnClickListener {
    public final EqualizerActivity activity;

    public LoadPresetClickListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EqualizerActivity.openLoadPresetDialog(activity);
    }
}
