/*
 * Click listener that dismisses the savePlaylistPopupWindow of the PlaylistLibraryActivity it
 * holds. The clicked view is not inspected, so any view using this listener closes that popup.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.PlaylistLibraryActivity;

public class PlaylistDismissListener implements View.OnClickListener {
    public final PlaylistLibraryActivity playlistLibraryActivity;

    public PlaylistDismissListener(PlaylistLibraryActivity playlistlibraryactivity) {
        playlistLibraryActivity = playlistlibraryactivity;
    }

    @Override
    public void onClick(View view) {
        playlistLibraryActivity.savePlaylistPopupWindow.dismiss();
    }
}
