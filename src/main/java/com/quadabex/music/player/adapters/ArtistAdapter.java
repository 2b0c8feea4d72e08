/*
 * Shows one row per artist, using each map's songArtist value as the title, and attaches an
 * ArtistClickListener that carries the row's position. The constructor replaces the empty list
 * created at field initialisation with the caller's list and holds it by reference, so the
 * caller's later changes appear after a notify call.
 */
package com.quadabex.music.player.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.ArtistClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    public ArrayList<HashMap<String,String>> songItems    =       new ArrayList<HashMap<String, String>>();
    public ArtistAdapter(ArrayList<HashMap<String, String>> artistItems){
        this.songItems          =           artistItems;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Utilities.vibrate(holder.itemView.getContext());
        // If an artist map has no songArtist key, setText receives null and the TextView shows
        // empty text.
        holder.titleView.setText(songItems.get(position).get("songArtist"));
        holder.itemView.setOnClickListener(new ArtistClickListener(this,position));
    }
    @Override
    public int getItemCount() {
        return songItems.size();
    }
    @Override
    public ArtistAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the playlist_item layout, whose songTitle view serves as the artist label.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, viewGroup, false);
        return new ViewHolder(view);
    }
    public class	ViewHolder    extends	RecyclerView.ViewHolder{
        public TextView  titleView;
        //-----------------------   setting up views for the individual items for the ArrayList   -------------------------
        public ViewHolder(View itemView) {
            super(itemView);
            titleView   = (TextView) itemView.findViewById(R.id.songTitle);
        }
    }
}
