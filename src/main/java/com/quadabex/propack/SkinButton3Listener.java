package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 3 (background14) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton3Listener extends SkinButtonListener {

    public SkinButton3Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 3, R.drawable.background14);
    }
}
