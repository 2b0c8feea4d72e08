/*
 * Shows one row per song map, labelled with its "songArtist" value. Tapping a row opens
 * artist_item_Activity with that artist passed as the "songArtist" extra and a
 * slide-in-from-the-right transition. The constructor keeps the caller's list by reference, so
 * remove() also shortens the caller's list.
 */
package com.quadabex.music.player.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.quadabex.music.player.artist_item_Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistAdapter_n extends RecyclerView.Adapter<ArtistAdapter_n.ViewHolder> {

    private ArrayList<HashMap<String, String>> songList = new ArrayList<>();

    public ArtistAdapter_n(ArrayList<HashMap<String, String>> albumList) {
        this.songList = albumList;
    }

    /**
     * Removes only the first row whose "songArtist" equals item and notifies that single position.
     * A null item or no match returns with nothing changed; for artists [A, B, B], remove("B")
     * drops index 1 only.
     */
    public void remove(String item) {
        int position = -1;
        // The position < 0 test ends the loop at the first match, so later duplicates stay.
        for (int i = 0; i < songList.size() && position < 0; i++) {
            if (item != null && item.equals(songList.get(i).get("songArtist"))) position = i;
        }
        if (position < 0) return;
        songList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Utilities.vibrator is called on every bind, including rebinds while scrolling.
        Utilities.vibrator(holder.itemView.getContext());

        holder.txt_songTitle.setText(songList.get(position).get("songArtist"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the row's context to be an Activity, because
                // overridePendingTransition is only available on an Activity.
                Activity activity = (Activity) v.getContext();
                Intent i = new Intent(v.getContext(), artist_item_Activity.class);
                i.putExtra("songArtist", songList.get(position).get("songArtist"));
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });


    }


    @Override
    public int getItemCount() {
        return this.songList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_songTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_songTitle = (TextView) itemView.findViewById(R.id.songTitle);

        }
    }


}
