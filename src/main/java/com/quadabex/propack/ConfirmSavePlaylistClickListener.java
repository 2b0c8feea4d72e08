package com.quadabex.propack;

import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.utils.Utilities;

/**
 * Saves the album's songs into a playlist of the typed name.
 */
public final class ConfirmSavePlaylistClickListener implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;
    public final Vibrator vibrator;
    public final EditText playlistNameEditText;
    public final PopupWindow savePlaylistPopup;

    public ConfirmSavePlaylistClickListener(AlbumItemActivity albumItemActivity, Vibrator vibrator, EditText playlistNameEditText, PopupWindow savePlaylistPopup) {
        this.albumItemActivity = albumItemActivity;
        this.vibrator = vibrator;
        this.playlistNameEditText = playlistNameEditText;
        this.savePlaylistPopup = savePlaylistPopup;
    }

    @Override
    public void onClick(View v) {
        vibrator.vibrate(22);
        if (TextUtils.isEmpty(playlistNameEditText.getText())) {
            albumItemActivity.showSnackbar(albumItemActivity.getResources().getString(R.string.enter_name_null));
        } else {
            // createPlaylist sets playlistId, also to the playlist of the same name when one
            // exists: the songs then go there and the popup stays open.
            boolean created = albumItemActivity.createPlaylist(v.getContext(), playlistNameEditText.getText().toString());
            albumItemActivity.addSongsToPlaylist(AlbumItemActivity.playlistId, Utilities.withoutFirstIfSameAlbum(AlbumItemActivity.songList), v.getContext());
            if (created) {
                savePlaylistPopup.dismiss();
            }
        }
    }
}
