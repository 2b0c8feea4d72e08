/*
 * When run, shows the stored popup centered in the container's window with zero offset; the
 * container must be attached to a window by then.
 */
package com.quadabex.propack;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

public class PopupShowRunnable2
        implements Runnable
{
    public final PopupWindow popupWindow;

public final ViewGroup container;

    public PopupShowRunnable2(LibraryActivity activity, PopupWindow window, ViewGroup group)
    {
        this.popupWindow = window;
        this.container = group;
    }

    @Override
    public void run()
    {
        this.popupWindow.showAtLocation(this.container, Gravity.CENTER, 0, 0);
    }
}
