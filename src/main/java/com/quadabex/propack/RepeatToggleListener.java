/*
 * Each click advances the repeat mode stored under isRepeat to the next of 0, 1 and 2. It also
 * updates the repeat button icon and shows a snackbar naming the new mode.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;

public class RepeatToggleListener implements View.OnClickListener {
    public final ScreenLayout4 screenLayout;

    public RepeatToggleListener(ScreenLayout4 sl) {
        screenLayout = sl;
    }


    @Override
    public void onClick(View v) {
        Integer repeatMode = ScreenLayout4.getSettings(screenLayout).getInt("isRepeat", 0);
        SharedPreferences.Editor db = ScreenLayout4.getSettings(screenLayout).edit();

        // 0 moves to 1 (one), 1 to 2 (all) and 2 back to 0 (off). Any other stored value matches
        // no branch and stays as is.
        if (repeatMode.equals(0)) {
            db.putInt("isRepeat", 1);

            ScreenLayout4.getRepeatButton(screenLayout).setImageResource(R.drawable.ic_repeat_one);
            screenLayout.showSnackbar("Repeat ONE");

        } else if (repeatMode.equals(1)) {
            db.putInt("isRepeat", 2);

            ScreenLayout4.getRepeatButton(screenLayout).setImageResource(R.drawable.ic_repeat_all);
            screenLayout.showSnackbar("Repeat ALL");


        } else if (repeatMode.equals(2)) {
            db.putInt("isRepeat", 0);
            ScreenLayout4.getRepeatButton(screenLayout).setImageResource(R.drawable.ic_repeat);
            screenLayout.showSnackbar("Repeat OFF");
        }
        // apply commits the edit asynchronously.
        db.apply();
    }
}
