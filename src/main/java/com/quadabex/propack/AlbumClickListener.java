/*
 * Forwards each click to the album adapter's own onClick, so the adapter holds all click handling.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.AlbumAdapters;

public final class AlbumClickListener implements View.OnClickListener {
    private final AlbumAdapters adapter;

    public AlbumClickListener(AlbumAdapters adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.onClick(view);
    }
}
