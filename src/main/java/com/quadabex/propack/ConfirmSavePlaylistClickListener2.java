package com.quadabex.propack;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.PlaylistLibraryActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saves the chosen song of the playlist screen into a playlist of the typed name.
 */
public final class ConfirmSavePlaylistClickListener2 implements View.OnClickListener {
    public final PlaylistLibraryActivity playlistLibraryActivity;
    public final EditText playlistNameEditText;
    public final ViewGroup container;

    public ConfirmSavePlaylistClickListener2(PlaylistLibraryActivity playlistLibraryActivity, EditText playlistNameEditText, ViewGroup container) {
        this.playlistLibraryActivity = playlistLibraryActivity;
        this.playlistNameEditText = playlistNameEditText;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        playlistLibraryActivity.vibrator.vibrate(22);
        if (TextUtils.isEmpty(playlistNameEditText.getText())) {
            playlistLibraryActivity.showSnackbar(playlistLibraryActivity.getResources().getString(R.string.enter_name_null));
        } else {
            // createPlaylist sets playlistRowId, also to the playlist of the same name when one
            // exists: the song then goes there and the popup stays open.
            boolean created = playlistLibraryActivity.createPlaylist(container.getContext(), playlistNameEditText.getText().toString());
            ArrayList<HashMap<String, String>> song = new ArrayList<HashMap<String, String>>();
            song.add(playlistLibraryActivity.songList.get(PlaylistLibraryActivity.selectedPosition));
            playlistLibraryActivity.addSongsToPlaylist(PlaylistLibraryActivity.playlistRowId, song, container.getContext());
            if (created) {
                playlistLibraryActivity.savePlaylistPopupWindow.dismiss();
            }
        }
    }
}
