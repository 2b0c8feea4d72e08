/*
 * Dismisses the album screen's shared playlist popup on any touch.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;

public class DismissTouchListener implements View.OnTouchListener {
    public DismissTouchListener(AlbumPlaylistPopupClickListener albumPlaylistPopupClickListener) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The popup is read from AlbumItemActivity's static field, not from the constructor
        // argument.
        AlbumItemActivity.playlistPopup.dismiss();
        // Returning true consumes the touch.
        return true;
    }
}
