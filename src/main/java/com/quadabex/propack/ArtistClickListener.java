/*
 * Per-row click handler for the artist list: it takes its row's artist name from the adapter's
 * song items and opens the artist screen with it under "songArtist", sliding in from the right.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ArtistItemActivity;
import com.quadabex.music.player.adapters.ArtistAdapter;

/**
 * Opens the albums of the tapped artist.
 */
public class ArtistClickListener implements View.OnClickListener {
    public final ArtistAdapter adapter;
    public final int position;

    public ArtistClickListener(ArtistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), ArtistItemActivity.class);
        // The row is looked up when tapped, so the list must still hold an entry at position.
        i.putExtra("songArtist", adapter.songItems.get(position).get("songArtist"));
        // The following cast assumes the view's context is an activity, and the transition must
        // come right after startActivity to take effect.
        v.getContext().startActivity(i);
        ((Activity) v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
