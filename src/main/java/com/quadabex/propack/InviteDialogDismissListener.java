package com.quadabex.propack;

import android.content.SharedPreferences;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Closing the invite popup stores nothing: it opens only from the menu, so it needs no flag to
 * stay away.
 */
public class InviteDialogDismissListener implements PopupWindow.OnDismissListener {

    public InviteDialogDismissListener(LibraryActivity activity, SharedPreferences preferences) {
    }

    @Override
    public void onDismiss() {
    }
}
