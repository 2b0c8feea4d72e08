/*
 * Applies the equalizer preset chosen in a spinner. Each callback increments the activity's
 * activeValue counter, and only callbacks that push it above 1 are acted on. Choosing "Current"
 * sets the preset selection to 0. Any other name starts the async slider-loading task, records the
 * position and saves it as a preference.
 */
package com.quadabex.propack;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

public class EqualizerPresetSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final EqualizerActivity activity;

    public EqualizerPresetSpinnerListener(EqualizerActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // If activeValue starts at 0, the first callback raises it to 1 and is skipped, and the
        // second raises it to 2 and is applied.
        activity.activeValue++;
        if (activity.activeValue > 1 && position >= 0) {
            try {
                EqualizerActivity.currentPresetName = activity.presetNames.get(position);
                if (EqualizerActivity.currentPresetName.equals("Current")) {
                    EqualizerActivity.setPresetSelection(activity, 0);
                } else {
                    activity.new AsyncInitSlidersTaskForPresetLoading(parent.getContext()).execute();
                    EqualizerActivity.setPresetSelection(activity, position);
                    // The saved value is read back through getPresetSelection, so the position
                    // just set is the one stored.
                    activity.savePreference(parent.getContext(), activity.eqPresetKey, EqualizerActivity.getPresetSelection(activity));
                }
            } catch (Exception e) {
                // Any exception, such as a position beyond presetNames, is logged rather than
                // propagated.
                Log.e("EqualizerPresetSpinner", "Failed to apply preset at position " + position, e);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
