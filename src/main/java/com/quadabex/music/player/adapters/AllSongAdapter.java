/*
 * Backs the all-songs RecyclerView, showing each song's title, artist, duration and cover, and
 * turning rows whose songAlbum equals adMarker into native banner ad rows. The song list is a
 * static field that the constructor replaces, so every instance and every bind read the list
 * passed last. The long-click listener belongs to the instance, and the inner ViewHolder reaches
 * it through its enclosing adapter. Taps are handled by an AllSongClickListener created for each
 * row with its bind position.
 */
package com.quadabex.music.player.adapters;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.custominterface.RecyclerViewClickListener;
import com.quadabex.music.player.facebookaudiencenetwork.BannerAdViewHolder;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.imageutils.ImageUtil;
import com.quadabex.propack.AllSongClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AllSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String adMarker = "facebook_audience_network";
    /**
     * This list starts empty and is replaced by each constructor call. Binding and counting read
     * it through the class name, so all instances see the same list.
     */
    public static ArrayList<HashMap<String, String>> songItems     =       new ArrayList<HashMap<String,String>>();

    public RecyclerViewClickListener clickListener;
    public		Utilities Utilities		=		new Utilities();
    public PlaybackService playbackService                         =       new PlaybackService();
    public int TYPE_SONG = 0;
    public int TYPE_AD = 1;

    static {
        new ArrayList<HashMap<String, String>>();
    }

    public   AllSongAdapter(ArrayList<HashMap<String,String>> songItems, Context context,RecyclerViewClickListener clickListener){
        this.songItems            =           songItems;
        this.clickListener =  clickListener;
    }
    @Override
    public int getItemViewType(int position) {
        // A row whose map lacks songAlbum does not equal the marker, so it is shown as a song.
        if (TextUtils.equals(this.songItems.get(position).get("songAlbum"), adMarker)) {
            return TYPE_AD;
        }
        return TYPE_SONG;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_AD){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_banner_ad_layout, viewGroup, false);
            // The placement string passed here is specific to the all-songs list; the ad layout is
            // the same one the album-song list uses.
            return new BannerAdViewHolder(view,"YOUR_ALL_SONG_PLACEMENT_ID");
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_all_song_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders are left untouched here; only song rows are filled in.
        if (getItemViewType(position) == TYPE_SONG) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.itemView.setLongClickable(true);
            Utilities.vibrate(viewHolder.itemView.getContext());
            holder.titleView.setText(AllSongAdapter.songItems.get(position).get("songTitle"));
            holder.artistView.setText(AllSongAdapter.songItems.get(position).get("songArtist"));
            holder.itemView.setOnClickListener(new AllSongClickListener(this,position));
            // A song from album Hits gets the path of the external storage root plus
            // /beatbox/albumart/Hits, and fake_album_cover_1 is passed to ImageUtil as its default
            // drawable.
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + AllSongAdapter.songItems.get(position).get("songAlbum");
            ImageUtil.loadImage(viewHolder.itemView.getContext(),imagePath,R.drawable.fake_album_cover_1,holder.artworkView);
            // parseInt throws NumberFormatException for a missing or non-numeric songTime, so that
            // value must be an integer string. substring(2) drops the first two characters of the
            // formatted value.
            holder.timeView.setText(Utilities.formatDuration(Integer.parseInt(AllSongAdapter.songItems.get(position).get("songTime"))).substring(2));
        }
    }
    public class ViewHolder    extends  RecyclerView.ViewHolder implements View.OnLongClickListener{
        public TextView  titleView,artistView,timeView;
        public ImageView artworkView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView   = (TextView) itemView.findViewById(R.id.txt_all_song);
            artistView = (TextView) itemView.findViewById(R.id.txt_all_song_artist);
            timeView = (TextView) itemView.findViewById(R.id.txt_all_song_time);
            artworkView = (ImageView) itemView.findViewById(R.id.imageview_artwork);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public boolean onLongClick(View view) {
            // The position may be NO_POSITION (-1) during pending layout; returning true consumes
            // the event.
            clickListener.onItemLongClick(view,getAdapterPosition());
            return true;
        }
    }
    @Override
    public int getItemCount() {
        return AllSongAdapter.songItems.size();
    }
    /**
     * intValue selects ArrayList.remove(int), which removes by index rather than by an equal
     * Integer value. The adapter is then told that exactly one row left at that index.
     */
    public void	removeItem(Integer index){
        songItems.remove(index.intValue());
        notifyItemRemoved(index.intValue());
    }
}
