/*
 * Lists the songs of an album in a RecyclerView, turning rows whose songAlbum equals adMarker into
 * native banner ad rows and the rest into song rows with title, artist, duration and cover art.
 * The song list and the long-click listener are both static, so constructing an adapter replaces
 * them for every instance, and each ViewHolder reports long presses to whichever listener was set
 * last. Taps go through an AlbumSongClickListener built for each row with its bind position, and
 * removeItem keeps the list and the view in step when a song is dropped.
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
import com.quadabex.propack.AlbumSongClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static String adMarker = "facebook_audience_network";
    /**
     * This static list is replaced by each constructor call, so getItemCount and every bind read
     * the list that was passed most recently.
     */
    public static ArrayList<HashMap<String, String>> songItems     =       new ArrayList<HashMap<String,String>>();
    public static RecyclerViewClickListener clickListener;

    /**
     * Each adapter creates its own PlaybackService, and getPlaybackService hands out that
     * instance.
     */
    public PlaybackService playbackService                         =       new PlaybackService();
    public		Utilities Utilities		=		new Utilities();
    public int TYPE_SONG = 0;
    public int TYPE_AD = 1;

    static {
        new ArrayList<HashMap<String, String>>();
    }

    public   AlbumSongAdapter(ArrayList<HashMap<String,String>> songs, Context context,RecyclerViewClickListener clickListener){
        this.songItems            =           songs;
        AlbumSongAdapter.clickListener = clickListener;
    }

    public static PlaybackService getPlaybackService(AlbumSongAdapter adapter) {
        return adapter.playbackService;
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.equals(this.songItems.get(position).get("songAlbum"), adMarker)) {
            return TYPE_AD;
        }
        return TYPE_SONG;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_AD){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_banner_ad_layout, viewGroup, false);
            // Ad rows use native_banner_ad_layout together with a placement string specific to
            // this album-song list.
            return new BannerAdViewHolder(view,"YOUR_ALBUM_SONG_PLACEMENT_ID");
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_all_song_item,viewGroup,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Ad holders need nothing bound here, so only song rows are filled in.
        if (getItemViewType(i) == TYPE_SONG) {
            AlbumSongAdapter.ViewHolder holder = (ViewHolder) viewHolder;
            holder.itemView.setLongClickable(true);
            Utilities.vibrate(viewHolder.itemView.getContext());
            holder.titleView.setText(this.songItems.get(i).get("songTitle"));
            holder.artistView.setText(this.songItems.get(i).get("songArtist"));
            // songTime must be an integer string; a missing or non-numeric value makes parseInt
            // throw NumberFormatException and aborts the bind. The first two characters of the
            // formatted duration are dropped before display.
            holder.timeView.setText(Utilities.formatDuration(Integer.parseInt(this.songItems.get(i).get("songTime"))).substring(2));
            // The listener keeps position i as it was at bind time, and the value changes only
            // when the row is bound again.
            holder.itemView.setOnClickListener(new AlbumSongClickListener(this,i));
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + this.songItems.get(i).get("songAlbum");
            ImageUtil.loadImage(viewHolder.itemView.getContext(),imagePath,R.drawable.fake_album_cover_1,holder.artworkView);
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
        public boolean onLongClick(View v) {
            // getAdapterPosition() can be NO_POSITION (-1) while a removal is pending layout.
            // Returning true consumes the long press.
            clickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return songItems.size();
    }

    /**
     * The Integer is unwrapped with intValue so that ArrayList.remove(int) deletes by index,
     * instead of remove(Object) searching for an equal element. notifyItemRemoved then animates
     * that single row out. An index outside the list throws before any notification is sent.
     */
    public void	removeItem(Integer	position){
        songItems.remove(position.intValue());
        notifyItemRemoved(position.intValue());
    }
}
