/*
 * Holds the album art image and album name for one item. Taps on the whole item view are
 * forwarded, with the current adapter position, to the listener registered through
 * SetOnItemClickListener. Until a listener is set, taps do nothing.
 */
package com.quadabex.music.player.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView album_art;
    public TextView songAlbum;
    OnItemClickListener itemClickListener;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        songAlbum = (TextView) itemView.findViewById(R.id.textView_album);
        album_art = (ImageView)itemView.findViewById(R.id.imageView_album);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }



    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empty, and onClick never calls it. Taps reach only the registered listener's interface
     * method.
     */
    public void onItemClick(View view, int position) {
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
