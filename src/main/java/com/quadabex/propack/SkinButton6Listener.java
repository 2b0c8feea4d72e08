package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 6 (background16) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton6Listener extends SkinButtonListener {

    public SkinButton6Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 6, R.drawable.background16);
    }
}
