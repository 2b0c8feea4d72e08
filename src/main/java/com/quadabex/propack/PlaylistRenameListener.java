/*
 * Confirms a playlist rename. After a short vibration it asks the adapter to rename the playlist
 * identified by the row's playlistId, then shows a snackbar. It then replaces the row's cached
 * playlistName, refreshes that row and dismisses the popup.
 */
package com.quadabex.propack;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class PlaylistRenameListener implements View.OnClickListener {
    public final RenamePlaylistClickListener renameListener;
    public final ViewGroup parentView;
    public final EditText nameInput;

    public PlaylistRenameListener(RenamePlaylistClickListener listener, ViewGroup parentView, EditText nameInput) {
        renameListener = listener;
        this.parentView = parentView;
        this.nameInput = nameInput;
    }


    @Override
    public void onClick(View v) {
        renameListener.vibrator.vibrate(22L);
        // The new name is read through String.valueOf, so a null Editable becomes the string
        // "null" rather than throwing.
        renameListener.viewHolder.adapter.renamePlaylist(parentView.getContext(),
                String.valueOf(nameInput.getText()),
                renameListener.viewHolder.adapter.playlists.get(renameListener.viewHolder.getAdapterPosition()).get("playlistId"));

        renameListener.viewHolder.adapter.showSnackbar(DebugLog.newBuilder("Playlist renamed to ").append((Object) nameInput.getText()).toString());
        // The row's map is edited in place, so notifyItemChanged shows the new name without
        // reloading the list.
        renameListener.viewHolder.adapter.playlists.get(renameListener.viewHolder.getAdapterPosition()).remove("playlistName");
        renameListener.viewHolder.adapter.playlists.get(renameListener.viewHolder.getAdapterPosition()).put("playlistName", String.valueOf(nameInput.getText()));
        renameListener.viewHolder.adapter.notifyItemChanged(renameListener.viewHolder.getAdapterPosition());
        renameListener.viewHolder.adapter.unusedPlaylistPopup.dismiss();
    }
}
