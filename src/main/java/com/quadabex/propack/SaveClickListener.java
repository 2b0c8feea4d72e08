package com.quadabex.propack;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;

/**
 * Saves the queue as a MediaStore playlist under a name asked for in a popup. On a name clash the
 * songs go into the existing playlist and the popup stays open.
 */
public class SaveClickListener implements View.OnClickListener {
    public final PlaylistFragment fragment;

    public SaveClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.popup_save_playlist, null);
        // Focusable, so the name field takes keyboard input.
        final PopupWindow popupWindow = PlaylistFragment.setPopupWindow(fragment,
                new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        popupWindow.showAtLocation(PlaylistFragment.getPlaylistLayout(fragment), Gravity.CENTER, 0, 0);
        container.findViewById(R.id.imageButton_cancel).setOnClickListener(v -> popupWindow.dismiss());
        final EditText name = (EditText) container.findViewById(R.id.editText_playlistname);
        container.findViewById(R.id.imageButton_ok).setOnClickListener(v -> {
            if (TextUtils.isEmpty(name.getText())) {
                fragment.showMessage(v.getResources().getString(R.string.enter_name_null));
            } else {
                boolean created = fragment.createPlaylist(v.getContext(), name.getText().toString());
                fragment.addSongsToPlaylist(PlaylistFragment.playlistId, fragment.songList, v.getContext());
                if (created) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
