/*
 * Closes the playlist screen's song popup, held in a static field of PlaylistLibraryActivity, so
 * the stored activity is not used; returning true consumes the touch.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.PlaylistLibraryActivity;

/**
 * A touch anywhere on the song menu's playlist popup closes it.
 */
public final class PopupTouchListener2 implements View.OnTouchListener {
    public final PlaylistLibraryActivity playlistLibraryActivity;

    public PopupTouchListener2(PlaylistLibraryActivity playlistLibraryActivity) {
        this.playlistLibraryActivity = playlistLibraryActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        PlaylistLibraryActivity.playlistPopupWindow.dismiss();
        return true;
    }
}
