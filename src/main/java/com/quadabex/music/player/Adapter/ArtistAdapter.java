/*
 * Shows one card per artist and opens artist_item_Activity with that artist's name when a card is
 * tapped. The list is a static field that each constructor replaces. The fast-scroll bubble shows
 * the row's position number, because getSectionName returns the position as text.
 */
package com.quadabex.music.player.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.quadabex.music.player.artist_item_Activity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerViewHolders_artist> implements FastScrollRecyclerView.SectionedAdapter {

    public ArtistAdapter(Context context, ArrayList<HashMap<String, String>> songList) {
        this.songList = songList;
        this.context = context;
    }

    private Context context;
    public static ArrayList<HashMap<String, String>> songList;

    @Override
    public RecyclerViewHolders_artist onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_artist, parent, false);
        return new RecyclerViewHolders_artist(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders_artist holder, final int index) {

        holder.songArtist.setText(songList.get(index).get("songArtist"));
        //vibrator;
        Utilities.vibrator(holder.itemView.getContext());

        // The listener uses the index captured at this bind and reads the artist from the static
        // list when the card is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(v.getContext(), artist_item_Activity.class);
                in.putExtra("songArtist", songList.get(index).get("songArtist"));
                v.getContext().startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public String getSectionName(int position) {
        return String.valueOf(position) ;
    }
}
