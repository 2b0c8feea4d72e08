package com.quadabex.propack;

import android.view.ViewGroup;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;

public class ScreenLayout3PopupRunnable
        implements Runnable
{
    public final DialogHolder holder;

public final ViewGroup container;

    public ScreenLayout3PopupRunnable(DialogHolder dialogHolder, ViewGroup viewGroup)
    {
        this.holder = dialogHolder;
        this.container = viewGroup;
    }

    @Override
    public void run()
    {
        // Gravity 17 is Gravity.CENTER, so the popup is centred with no offset.
        ScreenLayout3.getPopupWindow(this.holder.screen).showAtLocation(this.container, 17, 0, 0);
    }
}
