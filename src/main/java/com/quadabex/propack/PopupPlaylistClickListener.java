/*
 * Routes an add-to-playlist tap: the popup adapter's targetPlaylistId string picks which screen's
 * static song list and selected position supply the songs, which popup to close and which layout
 * anchors the message. The songs are then copied into the playlist at the tapped position by its
 * numeric id, the popup closes, and a count message is shown.
 */
package com.quadabex.propack;

import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.PlaylistLibraryActivity;
import com.quadabex.music.player.activities.SearchActivity;
import com.quadabex.music.player.adapters.AlbumSongAdapter;
import com.quadabex.music.player.adapters.AllSongAdapter;
import com.quadabex.music.player.adapters.PlaylistAdapterPopup;
import com.quadabex.music.player.adapters.PlaylistSongAdapter;
import com.quadabex.music.player.adapters.SearchAdapter;
import com.quadabex.music.player.fragments.localplayback.AllSongFragment;
import com.quadabex.music.player.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds the song chosen on the screen the popup was opened from to the tapped playlist, then closes
 * that screen's popup. The adapter's targetPlaylistId names the screen by its song adapter.
 */
public class PopupPlaylistClickListener implements View.OnClickListener {
    public final PlaylistAdapterPopup adapter;
    public final int position;
    public final PlaylistAdapterPopup.ViewHolder holder;

    public PopupPlaylistClickListener(PlaylistAdapterPopup adapter, int position, PlaylistAdapterPopup.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Starts empty; every branch except the album one adds exactly one song, so the message
        // reports 1 there.
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        PopupWindow popup;
        View anchor;
        // Each branch reads a static list at that screen's static selected position, so that
        // screen must have set the position before its popup was opened.
        if ("AllSongAdapter".equals(adapter.targetPlaylistId)) {
            songs.add(AllSongAdapter.songItems.get(AllSongFragment.selectedPosition));
            popup = AllSongFragment.addPlaylistPopup;
            anchor = LibraryActivity.libraryCoordinator;
        } else if ("PlaylistSongAdapter".equals(adapter.targetPlaylistId)) {
            songs.add(PlaylistSongAdapter.songs.get(PlaylistLibraryActivity.selectedPosition));
            popup = PlaylistLibraryActivity.playlistPopupWindow;
            anchor = PlaylistLibraryActivity.mainContentLayout;
        } else if ("AlbumSongAdapter".equals(adapter.targetPlaylistId)) {
            songs.add(AlbumSongAdapter.songItems.get(AlbumItemActivity.selectedPosition));
            popup = AlbumItemActivity.addPlaylistPopup;
            anchor = AlbumItemActivity.coordinatorLayout;
        } else if ("album".equals(adapter.targetPlaylistId)) {
            // The album screen's playlist button adds the whole album.
            songs = Utilities.withoutFirstIfSameAlbum(AlbumItemActivity.songList);
            popup = AlbumItemActivity.playlistPopup;
            anchor = AlbumItemActivity.coordinatorLayout;
        } else {
            songs.add(SearchAdapter.songs.get(SearchActivity.selectedPosition));
            popup = SearchActivity.addPlaylistPopup;
            anchor = SearchActivity.main_content;
        }
        HashMap<String, String> playlist = adapter.playlists.get(position);
        // The id must parse as a long; a non-numeric id makes Long.parseLong throw
        // NumberFormatException, and then the popup stays open because dismiss comes after.
        adapter.copyToPlaylist(Long.parseLong(playlist.get("playlistId")), songs, holder.titleView.getContext());
        popup.dismiss();
        adapter.showMessage(songs.size() + " songs added to " + playlist.get("playlistName"), anchor);
    }
}
