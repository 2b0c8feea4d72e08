/*
 * Base click handler for the skin buttons, where subclasses supply only the skin number and
 * drawable. A click loads the drawable with Glide into the themes background without animation or
 * disk cache, stores the number under isSkin, sets the library menu background, and then updates
 * the settings background.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.ThemesActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Applies a skin (its number and background drawable) to the themes screen, saves it and shows it
 * on the library and settings screens.
 */
public class SkinButtonListener implements View.OnClickListener {
    public final ThemesActivity themesActivity;
    public final SharedPreferences.Editor editor;
    public final int skin;
    public final int background;

    SkinButtonListener(ThemesActivity themesActivity, SharedPreferences.Editor editor, int skin, int background) {
        this.themesActivity = themesActivity;
        this.editor = editor;
        this.skin = skin;
        this.background = background;
    }

    @Override
    public void onClick(View view) {
        // An exception anywhere in this block is printed and skips the remaining steps, so the
        // skin is stored only if the themes background load did not throw.
        try {
            Glide.with(themesActivity.getApplicationContext()).load(background).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(ThemesActivity.getBackground(themesActivity));
            editor.putInt("isSkin", skin);
            editor.apply();
            LibraryActivity.resideMenu.setBackground(background);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so a failure here is ignored and does not undo the steps above.
        try {
            Glide.with(themesActivity.getApplicationContext()).load(background).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);
        } catch (Exception e) {
        }
    }
}
