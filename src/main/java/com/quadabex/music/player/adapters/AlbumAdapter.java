/*
 * Supplies one card per album to a BaseAdapter-backed list, reading album names from the shared
 * static albumItems list and loading each cover with Glide from a file named after the album under
 * the external storage's playerdata/albumart folder. The no-argument constructor sets nothing, so
 * the static inflater and the public context field must both be assigned from outside before the
 * first getView call.
 */
package com.quadabex.music.player.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.propack.AlbumClickListener2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumAdapter extends BaseAdapter {
    public	static	ArrayList<HashMap<String,String>> albumItems = new ArrayList<>();
    public Context	context;
    public	static	LayoutInflater inflater = null;
    public AlbumAdapter(){}
    @Override
    public	int getCount() {
        return albumItems.size();
    }

    @Override
    public	Object getItem(int position) {
        // getItem returns the position itself rather than the album map, so callers that need the
        // album data read albumItems directly.
        return	position;
    }

    @Override
    public	long getItemId(int position) {
        return	position;
    }

    @Override
    public	View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.card_view_list,parent,false);
        }
        TextView albumTitle = convertView.findViewById(R.id.textView_album);
        ImageView art_work = convertView.findViewById(R.id.imageView_album);
        albumTitle.setText(albumItems.get(position).get("songAlbum"));
        // For an album named Hits, the path becomes the external storage root followed by
        // /playerdata/albumart/Hits, a file with no extension.
        String imagePath		=	Environment.getExternalStorageDirectory().getAbsolutePath()+"/playerdata/albumart/"+albumItems.get(position).get("songAlbum");
        Glide.with(context)
                .load(new File(imagePath))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(art_work);
        // A new listener carrying this row's position is attached on every bind, replacing the one
        // set when the view showed an earlier row.
        convertView.setOnClickListener(new AlbumClickListener2(this,position));
        return	convertView;
    }

    public class Holder{
    }


}
