/*
 * Handles a click in a LibraryActivity popup. It closes the popup window first, then calls the
 * activity's sharing method with the clicked view's context.
 */
package com.quadabex.propack;

import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

public class LibraryMenuClickListener implements View.OnClickListener {
    public final LibraryActivity activity;
    public final PopupWindow window;

    public LibraryMenuClickListener(LibraryActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        activity.shareViaWhatsapp(v.getContext());
    }
}
