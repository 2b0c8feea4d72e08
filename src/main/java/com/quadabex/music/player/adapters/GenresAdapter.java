/*
 * Shows one row per genre using each map's songGenres value, and attaches a GenreClickListener
 * that holds the row's position. genreItems is static, so each constructor call replaces the list
 * seen by every GenresAdapter instance and by any other code reading the field.
 */
package com.quadabex.music.player.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.GenreClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    /**
     * This list starts empty and is overwritten by the constructor. Items are counted and bound
     * from whichever list was set last.
     */
    public static ArrayList<HashMap<String,String>> genreItems   =       new ArrayList<HashMap<String, String>>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Shares playlist_item with the artist list; its songTitle view shows the genre name.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, viewGroup, false);
        return new ViewHolder(view);
    }
    public GenresAdapter(ArrayList<HashMap<String, String>> genreItems){
        this.genreItems          =           genreItems;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Utilities.vibrate(holder.itemView.getContext());
        holder.titleView.setText(genreItems.get(position).get("songGenres"));
        // A fresh listener is made on every bind, carrying the position for that bind.
        holder.itemView.setOnClickListener(new GenreClickListener(this,position));
    }
    @Override
    public int getItemCount() {
        return genreItems.size();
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
