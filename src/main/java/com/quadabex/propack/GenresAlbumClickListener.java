package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.adapters.GenresAlbumAdapter;

/**
 * Opens the songs of the tapped album of an artist (type 1) or a genre (type 2); "All Song" opens
 * all of them.
 */
public final class GenresAlbumClickListener implements View.OnClickListener {
    public final GenresAlbumAdapter adapter;
    public final int position;

    public GenresAlbumClickListener(GenresAlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), AlbumItemActivity.class);
        intent.putExtra("songAlbum", adapter.albumItems.get(position).get("songAlbum"));
        // Only the extra of the adapter's filter is sent.
        if (GenresAlbumAdapter.type == 1) {
            intent.putExtra("songArtist", adapter.artist);
        }
        if (GenresAlbumAdapter.type == 2) {
            intent.putExtra("songGenres", adapter.genre);
        }
        v.getContext().startActivity(intent);
    }
}
