package com.quadabex.propack;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.adapters.PlaylistAdapterPopup;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens the playlist picker for the whole album: a tap on a playlist adds every song of the
 * album to it, and the create button saves the album as a new playlist.
 */
public final class AlbumPlaylistPopupClickListener implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;

    public AlbumPlaylistPopupClickListener(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public void onClick(View view) {
        albumItemActivity.vibrator.vibrate(22);
        ViewGroup container = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.popup_add_playlist, null);
        // Full width, a fixed 700 px high and focusable, like the song menu's popup.
        AlbumItemActivity.playlistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, 700, true);
        AlbumItemActivity.playlistPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        container.setOnTouchListener(new DismissTouchListener(this));

        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);
        recyclerView.setHasFixedSize(true);
        ArrayList<HashMap<String, String>> playlists = albumItemActivity.getPlaylists(container.getContext());
        // With no playlists the list is hidden, but the create button still works.
        if (playlists.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
        // "album" makes the picked playlist get the whole album rather than one song.
        recyclerView.setAdapter(new PlaylistAdapterPopup(playlists, "album", albumItemActivity));

        container.findViewById(R.id.button_pop_create_new_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the save popup opens from onRequestPermissionsResult.
                if (Utilities.hasStoragePermission(v.getContext())) {
                    AlbumItemActivity.showSavePlaylistDialog(albumItemActivity, v.getContext());
                } else {
                    ActivityCompat.requestPermissions(albumItemActivity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            Constants.PERMISSION_REQUEST_CODE);
                }
            }
        });
    }
}
