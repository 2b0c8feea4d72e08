/*
 * Handles the create-new-playlist row of the song menu's playlist popup. A click closes that
 * popup, opens a centered popup for the name, and wires its cancel and OK buttons. On OK with a
 * name, AlbumItemActivity creates or finds the playlist, which sets the static playlistId. A
 * one-song list taken from the static songList at selectedPosition is then added to that playlist.
 */
package com.quadabex.propack;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AlbumItemActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * From the song menu's playlist popup: asks for a name and saves the chosen song into a playlist
 * of that name.
 */
public final class CreatePlaylistClickListener2 implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;

    public CreatePlaylistClickListener2(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public void onClick(View view) {
        albumItemActivity.vibrator.vibrate(22);
        // Closes the popup this row belongs to before the name popup opens over the same view.
        AlbumItemActivity.addPlaylistPopup.dismiss();

        ViewGroup container = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.popup_save_playlist, null);
        // The last argument makes the popup focusable, so the name field can take keyboard input;
        // the width fills the screen and the height wraps the layout.
        final PopupWindow savePlaylistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Centered in the clicked view's window, with no x or y offset.
        savePlaylistPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

        container.findViewById(R.id.imageButton_cancel).setOnClickListener(new CancelSavePlaylistClickListener2(albumItemActivity, savePlaylistPopup));
        final EditText playlistNameEditText = (EditText) container.findViewById(R.id.editText_playlistname);
        // An inner class, so it can reach the final savePlaylistPopup and playlistNameEditText of
        // this call.
        container.findViewById(R.id.imageButton_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumItemActivity.vibrator.vibrate(22);
                if (TextUtils.isEmpty(playlistNameEditText.getText())) {
                    albumItemActivity.showSnackbar(albumItemActivity.getResources().getString(R.string.enter_name_null));
                } else {
                    // As for the whole album: on a duplicate name the song goes into that playlist
                    // and the popup stays open.
                    boolean created = albumItemActivity.createPlaylist(v.getContext(), playlistNameEditText.getText().toString());
                    ArrayList<HashMap<String, String>> song = new ArrayList<HashMap<String, String>>();
                    // The one chosen song is wrapped in a list because addSongsToPlaylist takes a
                    // list, the same call used for whole albums.
                    song.add(AlbumItemActivity.songList.get(AlbumItemActivity.selectedPosition));
                    // playlistId was set by the createPlaylist call just before, so this call has
                    // to follow it.
                    albumItemActivity.addSongsToPlaylist(AlbumItemActivity.playlistId, song, v.getContext());
                    if (created) {
                        savePlaylistPopup.dismiss();
                    }
                }
            }
        });
    }
}
