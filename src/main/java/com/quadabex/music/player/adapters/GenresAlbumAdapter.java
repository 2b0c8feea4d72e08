/*
 * Lists the albums for a chosen artist or genre as cards, after inserting an extra All Song entry
 * at the top of the caller's list. The mode flag i decides whether artist or genre holds the
 * selected name, and it also sets the static type that all instances share. Each bind checks the
 * size of the album's art file under beatbox/albumart. Glide loads that file only when its size
 * rounds down to at least 1 KB; otherwise it shows a background drawable.
 */
package com.quadabex.music.player.adapters;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.GenresAlbumClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GenresAlbumAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    public ArrayList<HashMap<String,String>> albumItems;
    public Context context;
    public String genre			                = 	new String();
    public  String artist                       =   new String();
    public static Integer type;
    /**
     * When i is 1, selected is stored as the artist; when it is 2, it is stored as the genre;
     * either way the other field is set to null. Any other value leaves both fields as initialised
     * and type unchanged. Comparing the Integer to an int unboxes it, so a null i throws
     * NullPointerException.
     */
    public GenresAlbumAdapter(Context context, ArrayList<HashMap<String,String>> albumItems,String selected,Integer i){
        this.albumItems	=	albumItems;
        this.context	=	context;
        if(i==1){
            this.artist         =          selected;
            this.genre          =           null;
            type          =          1;
        }
        else if(i==2){
            this.genre          =           selected;
            this.artist         =           null;
            type          =          2;
        }
        HashMap<String,String> allsong=    new HashMap<String,String>();
        allsong.put("songAlbum","All Song");
        // The insertion changes the list passed in, so every later position shifts by one, and
        // building two adapters on the same list adds two All Song rows.
        albumItems.add(0, allsong);
    }
    @Override
    public int getItemCount() {
        return	albumItems.size();
    }
    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        Utilities.vibrate(holder.itemView.getContext());
        holder.albumTextView.setText(albumItems.get(position).get("songAlbum"));
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + albumItems.get(position).get("songAlbum");
        long fileSizeInKB = 0;
        try {
            File checkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" ,albumItems.get(position).get("songAlbum"));
            // File.length returns 0 for a missing file, so both a missing file and a file under
            // 1024 bytes give 0 KB. For example, 800 bytes gives 0 and 5000 bytes gives 4.
            fileSizeInKB = checkFile.length() / 1024;
            // A KB count too large for an int makes parseInt throw, and the catch below then shows
            // the background drawable.
            if (Integer.parseInt(String.valueOf(fileSizeInKB)) != 0){
                Glide.with(context)
                        .load(imagePath)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_music3)
                        .into(holder.album_art);
            }else {
                Glide.with(holder.itemView.getContext())
                        .load(R.drawable.background_album_view)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_music3)
                        .into(holder.album_art);
            }
        }catch (Exception e){
            // Any failure while checking or loading falls back to the same drawable used for a
            // zero-size file.
            e.printStackTrace();
            Glide.with(holder.itemView.getContext())
                    .load(R.drawable.background_album_view)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_music3)
                    .into(holder.album_art);
        }

        // The listener receives the position including the All Song entry, so position 0 refers to
        // that entry.
        holder.itemView.setOnClickListener(new GenresAlbumClickListener(this,position));
    }
    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, parent, false);
        return	new RecyclerViewHolders(v);
    }
}
