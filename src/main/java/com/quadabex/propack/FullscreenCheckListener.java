/*
 * Each check change stores the state as int 1 or 0 and then changes the flags of the settings
 * window only; other windows are not touched here.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Fullscreen on or off ("isFullscreen"), applied to the settings window at once.
 */
public final class FullscreenCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public FullscreenCheckListener(SettingActivity settingActivity, SharedPreferences preferences) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as an int, so readers of "isFullscreen" must use getInt.
        preferences.edit().putInt("isFullscreen", isChecked ? 1 : 0).apply();
        Window window = settingActivity.getWindow();
        if (isChecked) {
            settingActivity.showSnackbar("Fullscreen enabled");
            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before
            // fullscreen is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Using the flag as its own mask sets that one bit and leaves the others as they are.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            settingActivity.showSnackbar("Fullscreen disabled");
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Added so the window keeps its status bar even if another part of the window asks for
            // fullscreen.
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
