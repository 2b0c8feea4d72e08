package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.adapters.PlaylistAdapterDrag;

/**
 * In the artwork queue the picture covers the whole row, so a tap on it plays the row's song.
 */
public class ArtworkClickListener implements View.OnClickListener {
    public final PlaylistAdapterDrag.ViewHolder holder;
    public final PlaylistAdapterDrag adapter;
    public final View itemView;

    public ArtworkClickListener(PlaylistAdapterDrag.ViewHolder holder, PlaylistAdapterDrag adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClicked(v);
    }
}
