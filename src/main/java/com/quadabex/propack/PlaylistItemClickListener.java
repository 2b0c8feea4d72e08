/*
 * Starts the playlist song screen for the row at the captured position, passing that playlist's
 * stored name and id as extras, then replaces the default activity transition with a right-to-left
 * slide.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.PlaylistLibraryActivity;
import com.quadabex.music.player.adapters.PlaylistAdapter;

/**
 * Opens the songs of the tapped playlist: a built-in one by its letters, a stored one by its id.
 */
public class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final int position;

    public PlaylistItemClickListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), PlaylistLibraryActivity.class);
        // The position is the one given at construction; the extras are read from the adapter's
        // list only when the tap happens.
        i.putExtra("playlistName", adapter.playlists.get(position).get("playlistName"));
        i.putExtra("playlistId", adapter.playlists.get(position).get("playlistId"));
        v.getContext().startActivity(i);
        ((Activity) v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
