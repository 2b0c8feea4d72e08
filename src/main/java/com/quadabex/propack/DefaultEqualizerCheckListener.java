package com.quadabex.propack;

import android.widget.CompoundButton;

import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.eventbus.EqualizerAction;
import com.quadabex.music.player.utils.SharedPrefManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the in-app equalizer (checked) or the system one; IntentUtils.openEqualizer reads it.
 */
public final class DefaultEqualizerCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingActivity;

    public DefaultEqualizerCheckListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPrefManager.editor.putBoolean(SharedPrefManager.equalizerSelectionKey, isChecked);
        SharedPrefManager.editor.apply();
        // The running service moves its effects to the chosen equalizer.
        EventBus.getDefault().post(new EqualizerAction.ResetDefaultEqualizer());
    }
}
