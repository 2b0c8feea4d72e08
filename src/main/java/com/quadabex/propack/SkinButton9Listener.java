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
 * Applies skin 9 (background19) to the themes screen, saves it and shows it on the library and settings screens.
 */
public final class SkinButton9Listener implements View.OnClickListener {
    public final ThemesActivity themesActivity;
    public final SharedPreferences.Editor editor;

    public SkinButton9Listener(ThemesActivity themesActivity, SharedPreferences.Editor editor) {
        this.themesActivity = themesActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        try {
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(ThemesActivity.getBackground(themesActivity));
            editor.putInt("isSkin", 9);
            editor.apply();
            LibraryActivity.resideMenu.setBackground(R.drawable.background19);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);
        } catch (Exception e) {
        }
    }
}
