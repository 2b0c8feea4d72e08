/*
 * Lists genres, one row per map showing its "songGenres" value. Tapping a row starts
 * Genres_item_Activity with that genre as the "songGenres" extra, sliding in from the right. The
 * constructor stores one list object in both the instance field items and the static songList. A
 * removal through remove() is therefore seen through both references and by the caller who passed
 * the list in.
 */
package com.quadabex.music.player.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.Genres_item_Activity;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {
        /**
         * Static and reassigned by the constructor, so it holds the list from the most recently
         * built GenresAdapter; each instance keeps its own list for its rows.
         */
        public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();

        /**
         * Rows, the item count and removals all read this list, which is the caller's list itself
         * rather than a copy.
         */
        private final ArrayList<HashMap<String, String>> items;

        /**
         * Finds the first map whose "songGenres" equals item, removes it and notifies only that
         * position. With no match it returns without change. item must be non-null, because equals
         * is called on it.
         */
        public void remove(String item) {
            int position = -1;
            for (int j = 0; j < items.size(); j++) {
                if (item.equals(items.get(j).get("songGenres"))) {
                    position = j;
                    // Breaking here means only the first of several rows with the same genre is
                    // removed.
                    break;
                }
            }
            if (position < 0) {
                return;
            }
            items.remove(position);
            notifyItemRemoved(position);
        }

        public GenresAdapter(ArrayList<HashMap<String, String>> albumList) {
            this.songList = albumList;
            this.items = albumList;
        }

        @Override
        public GenresAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item, parent, false);

            return new GenresAdapter.ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final GenresAdapter.ViewHolder holder, final int position) {
            // Utilities.vibrator is called each time a row is bound.
            Utilities.vibrator(holder.itemView.getContext());

            holder.txt_songTitle.setText(items.get(position).get("songGenres"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the row's context to be an Activity so the slide
                    // transition can be applied right after startActivity.
                    Activity activity= (Activity) v.getContext();
                    Intent i = new Intent(v.getContext(), Genres_item_Activity.class);
                    i.putExtra("songGenres",items.get(position).get("songGenres"));
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        }


        @Override
        public int getItemCount() {
            // Counts this adapter's own list.
            return this.items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView txt_songTitle;

            public ViewHolder(View itemView) {
                super(itemView);

                txt_songTitle = (TextView) itemView.findViewById(R.id.songTitle);

            }
        }


    }
