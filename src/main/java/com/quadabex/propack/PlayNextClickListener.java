/*
 * Click handler on an album screen that vibrates for 22 ms, queues the static
 * AlbumItemActivity.songList right after the current song through the activity's playback service,
 * and shows a snackbar.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.utils.Utilities;

/**
 * Vibrates for 22 ms, then puts the album's songs right after the current song of the queue.
 */
public final class PlayNextClickListener implements View.OnClickListener {
    public final AlbumItemActivity albumItemActivity;

    public PlayNextClickListener(AlbumItemActivity albumItemActivity) {
        this.albumItemActivity = albumItemActivity;
    }

    @Override
    public void onClick(View view) {
        albumItemActivity.vibrator.vibrate(22);
        // The list passes through Utilities.withoutFirstIfSameAlbum before it is queued, and the
        // service gets the application context.
        AlbumItemActivity.getPlaybackService(albumItemActivity).addSongsNext(Utilities.withoutFirstIfSameAlbum(AlbumItemActivity.songList), albumItemActivity.getApplicationContext());
        albumItemActivity.showSnackbar(" Song will be played next ");
    }
}
