/*
 * Shows a playlist's songs with title, artist, duration and album artwork. A tap goes to a
 * SongClickListener built with this adapter and the row position. A long press goes to the
 * listener given to the constructor, together with the holder's current adapter position. songs
 * and listener are static, so each new instance replaces the list and listener that all instances
 * read. removeItem edits that shared list and animates the row out.
 */
package com.quadabex.music.player.adapters;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.custominterface.RecyclerViewClickListener;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.imageutils.ImageUtil;
import com.quadabex.propack.SongClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongAdapter.ViewHolder> {
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    public TextView songTitleView;
    public TextView artistView;
    public TextView timeView;
    public ImageView artworkView;

    public ViewHolder(View itemView) {
      super(itemView);
      songTitleView = (TextView) itemView.findViewById(R.id.txt_all_song);
      artistView = (TextView) itemView.findViewById(R.id.txt_all_song_artist);
      timeView = (TextView) itemView.findViewById(R.id.txt_all_song_time);
      artworkView = (ImageView) itemView.findViewById(R.id.imageview_artwork);
      itemView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
      // getAdapterPosition is read at press time, so it stays correct after removeItem shifts
      // rows. It returns NO_POSITION (-1) while a row is being removed.
      listener.onItemLongClick(v, getAdapterPosition());
      // Consumed, so the row's click listener does not also fire.
      return true;
    }

  }

  /**
   * Each map is read for songTitle, songArtist, songTime as an integer string, and songAlbum.
   */
  public static ArrayList<HashMap<String, String>> songs = new ArrayList<>();
  public Utilities utilities = new Utilities();
  public PlaybackService playbackService = new PlaybackService();
  public static RecyclerViewClickListener listener;

  public PlaylistSongAdapter(ArrayList<HashMap<String, String>> songArrayList, Integer currentSongIndex, Context context, RecyclerViewClickListener longClickListener) {
    songs = songArrayList;
    int index = currentSongIndex;
    listener = longClickListener;
  }

  public static PlaybackService getPlaybackService(PlaylistSongAdapter adapter) {
    return adapter.playbackService;
  }

  @Override
  public int getItemCount() {
    return songs.size();
  }

  /**
   * Taking an Integer means intValue() is needed to call remove(int). Without it, remove(Object)
   * would look for an equal element instead of removing by index.
   */
  public void removeItem(Integer position) {
    songs.remove(position.intValue());
    // Only the removed row is notified. Rows below move up, but their SongClickListeners keep
    // their old positions until they are rebound.
    notifyItemRemoved(position);
  }

  @Override
  public PlaylistSongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
    //Inflate the layout, initialize the View Holder

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.viewholder_all_song_item, parent, false);

    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.itemView.setLongClickable(true);
    Utilities.vibrate(holder.itemView.getContext());
    holder.songTitleView.setText(songs.get(position).get("songTitle"));
    holder.artistView.setText(songs.get(position).get("songArtist"));
    try {
      // substring(2) drops the first two characters of the formatted duration. A null or
      // non-numeric songTime, or formatted text shorter than two characters, reaches the catch and
      // shows 0:00.
      holder.timeView.setText(utilities.formatDuration(Integer.parseInt(songs.get(position).get("songTime"))).substring(2));
    } catch (Exception e) {
      e.printStackTrace();
      holder.timeView.setText("0:00");
    }
    holder.itemView.setOnClickListener(new SongClickListener(this, position));

    // Artwork is looked up by album name under beatbox/albumart on external storage, with
    // fake_album_cover_1 as the placeholder.
    String artworkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + songs.get(position).get("songAlbum");

    ImageUtil.loadImage(holder.itemView.getContext(), artworkPath, R.drawable.fake_album_cover_1, holder.artworkView);
  }
}
