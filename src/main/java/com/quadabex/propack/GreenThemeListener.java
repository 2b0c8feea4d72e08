package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 0 (background11) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class GreenThemeListener extends SkinButtonListener {

    public GreenThemeListener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 0, R.drawable.background11);
    }
}
