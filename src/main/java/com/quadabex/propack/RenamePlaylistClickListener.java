/*
 * One listener serves two buttons, the row's rename action and the cancel button of the name popup
 * it builds, told apart by view id. On rename it vibrates, closes the context popup and refuses
 * the built-in playlists. It then inflates the save-playlist layout into a new focusable popup
 * stored in the adapter's unusedPlaylistPopup field and prefills it with the current name; the OK
 * button goes to PlaylistRenameListener with that layout and field.
 */
package com.quadabex.propack;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.PlaylistAdapter;

/**
 * Swaps the playlist's context popup for a popup that takes the new name; its cancel button comes
 * back here and closes it.
 */
public class RenamePlaylistClickListener implements View.OnClickListener {
    public final PlaylistAdapter.ViewHolder viewHolder;
    public final Vibrator vibrator;

    public RenamePlaylistClickListener(PlaylistAdapter.ViewHolder viewHolder, Vibrator vibrator) {
        this.viewHolder = viewHolder;
        this.vibrator = vibrator;
    }

    @Override
    public void onClick(View v) {
        // This check must come first because the same instance is set on imageButton_cancel below;
        // without it, a cancel tap would start a new rename.
        if (v.getId() == R.id.imageButton_cancel) {
            viewHolder.adapter.unusedPlaylistPopup.dismiss();
            return;
        }
        vibrator.vibrate(22L);
        viewHolder.adapter.contextPopup.dismiss();
        // getAdapterPosition is read at tap time, so the row's current place in the list is used
        // rather than its place when it was bound.
        String playlistId = viewHolder.adapter.playlists.get(viewHolder.getAdapterPosition()).get("playlistId");
        // "RA", "RP" and "MP" are the built-in playlists, which have no MediaStore row to rename.
        if (playlistId.equals("RA") || playlistId.equals("RP") || playlistId.equals("MP")) {
            viewHolder.adapter.showSnackbar("Default playlist can't be renamed!");
            return;
        }
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_save_playlist, null);
        // The true flag makes the popup focusable, so the name field can take keyboard input.
        viewHolder.adapter.unusedPlaylistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        viewHolder.adapter.unusedPlaylistPopup.showAtLocation(viewHolder.itemView, Gravity.CENTER, 0, 0);
        EditText nameInput = (EditText) container.findViewById(R.id.editText_playlistname);
        nameInput.setText(viewHolder.adapter.playlists.get(viewHolder.getAdapterPosition()).get("playlistName"));
        container.findViewById(R.id.imageButton_cancel).setOnClickListener(this);
        container.findViewById(R.id.imageButton_ok).setOnClickListener(new PlaylistRenameListener(this, container, nameInput));
    }
}
