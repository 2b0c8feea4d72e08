/*
 * When run, shows the holder's popup window over the container with gravity 17 and zero offset;
 * the popup is read from the holder only at run time.
 */
package com.quadabex.propack;

import android.view.ViewGroup;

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
        this.holder.popupWindow.showAtLocation(this.container, 17, 0, 0);
    }
}
