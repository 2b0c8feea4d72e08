package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 5 (background15) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton5Listener extends SkinButtonListener {

    public SkinButton5Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 5, R.drawable.background15);
    }
}
