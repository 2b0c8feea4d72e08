/*
 * Click handler for one theme choice. It loads background17 into the themes screen background with
 * no animation or disk caching, saves 7 under the isSkin preference, and sets the same background
 * on LibraryActivity's resideMenu. The settings screen background is then loaded in a separate
 * step.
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

public class ThemeSkinClickListener implements View.OnClickListener {
    public final ThemesActivity activity;
    public final SharedPreferences.Editor editor;

    public ThemeSkinClickListener(ThemesActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // This block stops at its first exception, so a failure in the Glide load skips saving the
        // preference and the menu update; the error is printed.
        try {
            Glide.with(activity.getApplicationContext()).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(ThemesActivity.getBackground(activity));
            editor.putInt("isSkin", 7);
            editor.apply();
            LibraryActivity.resideMenu.setBackground(R.drawable.background17);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This step runs whether or not the first block failed, and its exceptions are swallowed
        // silently.
        try {
            Glide.with(activity.getApplicationContext()).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);

        } catch (Exception e) {
        }
    }
}
