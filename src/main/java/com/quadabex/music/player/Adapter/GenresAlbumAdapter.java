/*
 * Lists the albums of one artist or one genre as cards with cover art, topped by an "All Song"
 * entry. Tapping a card opens Album_item_Activity_n for that album, with the artist or genre
 * filter passed as an extra. Cover images are loaded from an albumart folder on external storage,
 * using the album name as the file name; small or missing files get a default image.
 */
package com.quadabex.music.player.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.Album_item_Activity_n;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GenresAlbumAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {



    public GenresAlbumAdapter(Context context, ArrayList<HashMap<String, String>> songList, String filter, Integer type) {
        this.songList = songList;
        this.context = context;

        // type must be 1 (artist) or 2 (genre); a null type throws on unboxing. Any other value
        // leaves filterType unset.
        if (type == 1) {
            artistFilter = filter;
            genreFilter = null;
            filterType = 1;
        } else if(type == 2) {
            genreFilter = filter;
            artistFilter = null;
            filterType =2;
        }

        // The "All Song" row is inserted at index 0 of the caller's own list, so that list grows
        // by one and every album shifts down a place.
        HashMap<String ,String > list = new HashMap<>();
        list.put("songAlbum","All Song");
        this.songList.add(0, list);
    }

    private ArrayList<HashMap<String, String>> songList;
    private Context context;
    private String artistFilter = new String();
    private String genreFilter = new String();
    /**
     * Filter used by this adapter's clicks.
     */
    private Integer filterType;

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, parent, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder( final RecyclerViewHolders holder,  final int position) {

        //vibrator;
        Utilities.vibrator(holder.itemView.getContext());

        holder.songAlbum.setText(songList.get(position).get("songAlbum"));
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/beatbox/albumart/"+songList.get(position).get("songAlbum");
        try {
            // The file length in bytes is divided by 1024 with integer division, so only files of
            // at least 1 KB count as art. A file of 800 bytes gives 0 and the default image; one
            // of 5000 bytes gives 4 and is loaded. A missing file has length 0 and also gets the
            // default.
            String art_length = String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/beatbox/albumart/",songList.get(position).get("songAlbum")).length()/1024);
            if (Integer.parseInt(art_length) != 0) {

                // Disk caching is turned off, so a replaced art file with the same name is read
                // again rather than served from cache.
                Glide.with(context).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_music3).into(holder.album_art);
                Log.v("image loaded", String.valueOf(position));
            } else {
                Glide.with(holder.itemView.getContext()).load(R.drawable.background_album_view).crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_music3).into(holder.album_art);
                Log.v("image not loaded", String.valueOf(position));
            }

        } catch (Exception e) {
            // Any exception while checking or loading the art falls back to the default image for
            // this row.
            e.printStackTrace();
            Glide.with(holder.itemView.getContext()).load(R.drawable.background_album_view).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_music3).into(holder.album_art);
            Log.v("image not loaded", String.valueOf(position));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(v.getContext(), Album_item_Activity_n.class);
                in.putExtra("songAlbum", songList.get(position).get("songAlbum"));

                // Only the extra that matches filterType is added. The "All Song" row sends its
                // label as songAlbum, the same way as any other row.
                if (filterType == 1) {
                    in.putExtra("songArtist", artistFilter);
                }
                if (filterType == 2) {
                    in.putExtra("songGenres", genreFilter);
                }
                v.getContext().startActivity(in);
            }
        });

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}
