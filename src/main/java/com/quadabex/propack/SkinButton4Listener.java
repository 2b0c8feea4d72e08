package com.quadabex.propack;

import android.content.SharedPreferences;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;

/**
 * Applies skin 4 (background13) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton4Listener extends SkinButtonListener {

    public SkinButton4Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        super(themesActivity, editor, 4, R.drawable.background13);
    }
}
