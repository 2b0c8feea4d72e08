package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.ThemesActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Applies skin 3 (background14) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton3Listener implements View.OnClickListener {
    public final ThemesActivity themesActivity;
    public final SharedPreferences.Editor editor;

    public SkinButton3Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        this.themesActivity = themesActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        try {
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(ThemesActivity.getBackground(themesActivity));
            editor.putInt("isSkin", 3);
            editor.apply();
            LibraryActivity.resideMenu.setBackground(R.drawable.background14);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);
        } catch (Exception e) {
        }
    }
}
