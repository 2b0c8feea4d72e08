package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 1 (background7) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class PurpleThemeListener extends SkinButtonListener {

    public PurpleThemeListener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 1, R.drawable.background7);
    }
}
