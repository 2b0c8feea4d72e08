/*
 * Per-row click handler for the album list: at tap time it reads the album name of its row and
 * opens the album-songs screen with it under "songAlbum".
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.adapters.AlbumAdapter;

/**
 * Opens the songs of the tapped album.
 */
public class AlbumClickListener2 implements View.OnClickListener {
    public final AlbumAdapter adapter;
    /**
     * Fixed when the row is bound, so the static list must still hold an entry at this index when
     * tapped.
     */
    public final int position;

    public AlbumClickListener2(AlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), AlbumItemActivity.class);
        // Reads the static album list rather than the adapter instance, so all adapters share one
        // list.
        i.putExtra("songAlbum", AlbumAdapter.albumItems.get(position).get("songAlbum"));
        v.getContext().startActivity(i);
    }
}
