/*
 * Cancel handler for the album screen's save-playlist popup. Unlike the search screen's version,
 * it keeps the popup it was given and dismisses exactly that one, saving nothing.
 */
package com.quadabex.propack;

import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.AlbumItemActivity;

/**
 * Closes the given save-playlist popup of the album screen.
 */
public final class CancelSavePlaylistClickListener2 implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;
    public final PopupWindow savePlaylistPopup;

    public CancelSavePlaylistClickListener2(AlbumItemActivity albumItemActivity, PopupWindow savePlaylistPopup) {
        this.albumItemActivity = albumItemActivity;
        this.savePlaylistPopup = savePlaylistPopup;
    }

    @Override
    public void onClick(View view) {
        // Because this is the instance passed to the constructor, each new popup needs a listener
        // built with it.
        savePlaylistPopup.dismiss();
    }
}
