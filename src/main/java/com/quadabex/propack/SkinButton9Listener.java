package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 9 (background19) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton9Listener extends SkinButtonListener {

    public SkinButton9Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 9, R.drawable.background19);
    }
}
