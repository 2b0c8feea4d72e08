/*
 * Queues an album's songs when the view is tapped: after a 22 ms vibration it passes the album
 * song list through withoutFirstIfSameAlbum to the playback service, then shows a snackbar with
 * the count.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.utils.Utilities;

public class AddToQueueClickListener implements View.OnClickListener {
    private final AlbumItemActivity albumItemActivity;

    public AddToQueueClickListener(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public void onClick(View view) {
        albumItemActivity.vibrator.vibrate(22);
        AlbumItemActivity.getPlaybackService(albumItemActivity).addSongsToQueue(Utilities.withoutFirstIfSameAlbum(AlbumItemActivity.songList), albumItemActivity.getApplicationContext());
        // The reported count is the list size, less one when hasMatchingAlbum holds; for example
        // 12 songs with a match report 11.
        albumItemActivity.showSnackbar(String.valueOf(
                Utilities.hasMatchingAlbum(AlbumItemActivity.songList) ?
                        AlbumItemActivity.songList.size() - 1 : AlbumItemActivity.songList.size()) + " song(s) added to queue");
    }
}
