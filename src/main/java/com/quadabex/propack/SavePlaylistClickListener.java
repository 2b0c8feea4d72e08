package com.quadabex.propack;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadabex.music.player.R;
import com.quadabex.music.player.fragments.localplayback.AllSongFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates the playlist named in the popup, or finds the one of that name, and adds the selected
 * song to it. The popup closes only when a new playlist was made.
 */
public class SavePlaylistClickListener implements View.OnClickListener {
    public final AllSongFragment fragment;
    public final EditText nameInput;
    public final ViewGroup container;

    public SavePlaylistClickListener(AllSongFragment fragment, EditText nameInput, ViewGroup container) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        fragment.vibrator.vibrate(22L);
        if (TextUtils.isEmpty(nameInput.getText())) {
            fragment.showSnackbar(container.getResources().getString(R.string.enter_name_null));
        } else {
            boolean created = fragment.createPlaylist(container.getContext(), nameInput.getText().toString());
            ArrayList<HashMap<String, String>> songs = new ArrayList<>();
            songs.add(fragment.songs.get(AllSongFragment.selectedPosition));
            fragment.addSongsToPlaylist(AllSongFragment.newPlaylistId, songs, container.getContext());
            if (created) {
                fragment.savePlaylistPopup.dismiss();
            }
        }
    }
}
