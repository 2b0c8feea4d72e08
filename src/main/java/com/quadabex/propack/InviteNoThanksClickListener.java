/*
 * Dismisses the invite popup it was given when its button is tapped; the LibraryActivity argument
 * is accepted but not stored.
 */
package com.quadabex.propack;

import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Closes the invite popup.
 */
public class InviteNoThanksClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;

    public InviteNoThanksClickListener(LibraryActivity activity, PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
