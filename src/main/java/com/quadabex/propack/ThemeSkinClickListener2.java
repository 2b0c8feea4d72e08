/*
 * When clicked, applies the background18 skin. It loads the drawable into the ThemesActivity
 * background view, stores the value 8 under "isSkin", and sets it as the
 * LibraryActivity.resideMenu background. Then it loads the same drawable into
 * SettingActivity.background.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.ThemesActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ThemeSkinClickListener2 implements View.OnClickListener {
    public final ThemesActivity themesActivity;
    public final SharedPreferences.Editor editor;

    public ThemeSkinClickListener2(ThemesActivity themesactivity, SharedPreferences.Editor editor1) {
        themesActivity = themesactivity;
        editor = editor1;
    }

    @Override
    public void onClick(View view) {
        try {
            // dontAnimate and DiskCacheStrategy.NONE show the image without a fade and keep it out
            // of Glide's disk cache. If this load throws, the preference and menu steps after it
            // in the same try are skipped.
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(ThemesActivity.getBackground(themesActivity));
            editor.putInt("isSkin", 8);
            editor.apply();
            LibraryActivity.resideMenu.setBackground(R.drawable.background18);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This load sits in its own try, so it runs even when the first block failed. Any
        // exception it throws is swallowed without being logged.
        try {
            Glide.with(themesActivity.getApplicationContext()).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);
        } catch (Exception exception1) {
        }
    }
}
