package com.quadabex.propack;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * Saves the seven current band positions as a preset under the typed name and closes the popup.
 * An empty name is refused and the popup stays open.
 */
public final class AddPresetOkListener implements View.OnClickListener {
    public final EqualizerActivity activity;
    public final EditText nameField;
    public final PopupWindow popup;

    public AddPresetOkListener(EqualizerActivity activity, EditText nameField, PopupWindow popup) {
        this.activity = activity;
        this.nameField = nameField;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        String presetName = nameField.getText().toString();
        if (TextUtils.isEmpty(presetName)) {
            activity.showSnackbar("Enter preset name first");
            return;
        }
        // Virtualizer, bass boost, loudness and reverb are not part of a preset.
        activity.insertPreset(presetName, EqualizerActivity.getProgress50Hz(activity),
                EqualizerActivity.getProgress130Hz(activity), EqualizerActivity.getProgress320Hz(activity),
                EqualizerActivity.getProgress800Hz(activity), EqualizerActivity.getProgress2kHz(activity),
                EqualizerActivity.getProgress5kHz(activity), EqualizerActivity.getProgress12_5kHz(activity),
                activity.nextPresetCounter(v.getContext()));
        popup.dismiss();
        activity.showSnackbar("Preset Saved");
        // Closes the database that insertPreset opened.
        EqualizerActivity.getDb(activity).close();
    }
}
