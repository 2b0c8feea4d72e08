/*
 * Deletes the playlist behind a tapped row. After a short vibration it deletes the playlist by its
 * "playlistId" entry, removes the row from the adapter's list, notifies the adapter, shows a
 * snackbar and closes the context popup. Any exception is printed and reported with a failure
 * snackbar instead.
 */
package com.quadabex.propack;

import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.adapters.PlaylistAdapter;

public class DeletePlaylistClickListener implements View.OnClickListener {
    public final PlaylistAdapter.ViewHolder viewHolder;
    public final Vibrator vibrator;
    public final ViewGroup container;

    public DeletePlaylistClickListener(PlaylistAdapter.ViewHolder viewHolder, Vibrator vibrator, ViewGroup container) {
        this.viewHolder = viewHolder;
        this.vibrator = vibrator;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        try {
            vibrator.vibrate(22L);
            // The id is read before the row is removed, so it belongs to the row this holder
            // shows.
            viewHolder.adapter.deletePlaylist((viewHolder.adapter.playlists.get(viewHolder.getAdapterPosition()).get("playlistId")), container.getContext());
            int position = viewHolder.getAdapterPosition();
            viewHolder.adapter.playlists.remove(position);
            viewHolder.adapter.notifyItemRemoved(position);
            // Rebinding from the removed position to the end lets later rows pick up their shifted
            // positions.
            viewHolder.adapter.notifyItemRangeChanged(position, viewHolder.adapter.playlists.size());
            viewHolder.adapter.showSnackbar("Playlist deleted!");
            viewHolder.adapter.contextPopup.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
            viewHolder.adapter.showSnackbar("Playlist not deleted!");
        }
    }
}
