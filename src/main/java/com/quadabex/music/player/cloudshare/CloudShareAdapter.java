/*
 * RecyclerView adapter that lists songs, each with a checkbox, and tracks selection as an
 * isSelected string inside each song map. onBindViewHolder sets the checkbox from that flag and
 * attaches new click listeners on every bind. getSelectedFiles turns the selected rows into
 * SimpleFileInfo objects and clears their flags, so the next call starts with nothing selected.
 */
package com.quadabex.music.player.cloudshare;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.CloudShareCheckBoxClickListener;
import com.quadabex.propack.CloudShareClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudShareAdapter extends RecyclerView.Adapter<CloudShareAdapter.ViewHolder> {

    public ArrayList<HashMap<String,String>> songList = new ArrayList<>();

    public CloudShareAdapter(ArrayList<HashMap<String,String>> songList){
        // Copies the outer list, but the HashMap entries are shared with the caller, so flag
        // changes made here show up in the caller's maps.
        this.songList.addAll(songList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cloud_share_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudShareAdapter.ViewHolder holder, int position) {
        // Runs on every bind, including binds during scrolling.
        Utilities.vibrate(holder.itemView.getContext());
        holder.titleText.setText(songList.get(position).get("songTitle"));
        holder.artistText.setText(songList.get(position).get("songArtist"));

        String isSelected = songList.get(position).get("isSelected");

        // Any value other than "true" leaves the checkbox unchecked. A map with no isSelected key
        // would throw a NullPointerException here.
        if(songList.get(position).get("isSelected").equals("true")){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // The position is captured when the row is bound, so the listener refers to that row until
        // it is bound again.
        holder.checkBox.setOnClickListener(new CloudShareCheckBoxClickListener(this,holder,position));
        holder.itemView.setOnClickListener(new CloudShareClickListener(this));

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, artistText;
        public CheckBox checkBox;

        public ViewHolder(View itemView){
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_all_song);
            artistText = itemView.findViewById(R.id.txt_all_song_artist);
            checkBox = itemView.findViewById(R.id.checkbox_cloud_share);
        }
    }

    /**
     * Walks every song once. Each song flagged "true" is added as a SimpleFileInfo for its
     * songPath and has its flag reset to "false". For example, with three songs and only the
     * second selected, the method returns one file and leaves all three unselected.
     * notifyDataSetChanged then redraws the now-unchecked boxes.
     */
    public ArrayList<SimpleFileInfo> getSelectedFiles() {
        ArrayList<SimpleFileInfo>selectedFiles = new ArrayList<>();
        for (int i = 0 ; i<songList.size();i++){
            if(songList.get(i).get("isSelected").equals("true")){
                File file = new File(songList.get(i).get("songPath"));
                selectedFiles.add(new SimpleFileInfo(file));
                songList.get(i).put("isSelected","false");
            }
        }
        notifyDataSetChanged();
        return selectedFiles;
    }
}
