/*
 * Binds a list of album entries, each a string map, into card rows of a RecyclerView. Each row
 * shows the album title, loads cover art with Glide from a file under external storage named after
 * that title, and opens the album screen with the title when tapped. The list passed in is kept as
 * given, and its size is the item count.
 */
package com.quadabex.music.player.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.Album_item_Activity_n;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumAdapters extends RecyclerView.Adapter<RecyclerViewHolders> {
    private ArrayList<HashMap<String,String>> songList;
    private Context context;

    public AlbumAdapters(Context context, ArrayList<HashMap<String,String>> songList) {
        this.songList = songList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, parent, false);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        holder.songAlbum.setText(songList.get(position).get("songAlbum"));
        // The path is the external storage root plus "/beatbox/albumart/" plus the album title,
        // with no extension added. For example, "Abbey Road" gives ".../beatbox/albumart/Abbey
        // Road". The placeholder icon shows while the image loads.
        String ImagePath= Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/"+songList.get(position).get("songAlbum");
        // This runs on every bind, so each row scrolled into view gives a short vibration when the
        // scroll-vibrate setting is on.
        Utilities.vibrator(holder.itemView.getContext());
        Glide.with(context).load(ImagePath)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ic_music3)
                .into(holder.album_art);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Album_item_Activity_n.class);
                // The click handler reads the position captured when this row was bound.
                intent.putExtra("songAlbum",songList.get(position).get("songAlbum"));
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.songList.size();
    }

}
