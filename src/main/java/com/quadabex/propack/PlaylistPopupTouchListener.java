/*
 * Closes the album screen's add-to-playlist popup on any touch; the popup sits in a static field
 * of AlbumItemActivity, so the stored activity reference is never consulted.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;

/**
 * A touch anywhere on the song menu's playlist popup closes it.
 */
public final class PlaylistPopupTouchListener implements View.OnTouchListener {
    public final AlbumItemActivity albumItemActivity;

    public PlaylistPopupTouchListener(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        AlbumItemActivity.addPlaylistPopup.dismiss();
        return true;
    }
}
