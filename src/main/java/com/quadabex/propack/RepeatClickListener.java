package com.quadabex.propack;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;

/**
 * Repeat button of a now-playing screen: cycles isRepeat 0 (off) -> 1 (one) -> 2 (all) -> 0 and
 * shows the matching icon and snackbar.
 */
public class RepeatClickListener implements View.OnClickListener {
    public final NowPlayingScreenActivity screen;

    public RepeatClickListener(NowPlayingScreenActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences settings = v.getContext().getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        int repeat = settings.getInt("isRepeat", 0);
        // Any other stored value changes neither the icon nor the setting.
        if (repeat == 0) {
            settings.edit().putInt("isRepeat", 1).apply();
            ((ImageView) v).setImageResource(R.drawable.ic_repeat_one);
            screen.showSnackbar("Repeat ONE");
        } else if (repeat == 1) {
            settings.edit().putInt("isRepeat", 2).apply();
            ((ImageView) v).setImageResource(R.drawable.ic_repeat_all);
            screen.showSnackbar("Repeat ALL");
        } else if (repeat == 2) {
            settings.edit().putInt("isRepeat", 0).apply();
            ((ImageView) v).setImageResource(R.drawable.ic_repeat);
            screen.showSnackbar("Repeat OFF");
        }
    }
}
