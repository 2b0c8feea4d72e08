package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;

public class ScreenLayout3DismissListener implements View.OnClickListener {
    public final DialogHolder holder;

    public ScreenLayout3DismissListener(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Closes the popup window of the holder's ScreenLayout3 screen.
        ScreenLayout3.getPopupWindow(holder.screen).dismiss();
    }
}
