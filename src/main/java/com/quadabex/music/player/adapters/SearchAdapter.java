/*
 * Shows search results as song rows with title, artist, duration and album artwork. A tap goes to
 * a SearchResultClickListener built with this adapter and the row position. A long press goes to
 * the constructor's listener with the holder's current adapter position. songs and listener are
 * static, so each new SearchAdapter replaces the results and listener that all instances read.
 * removeItem edits that shared list and animates the row away.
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
import com.quadabex.propack.SearchResultClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public TextView songTitleView;
    public TextView artistView;
    public TextView timeView;
    public ImageView artworkView;

    public ViewHolder(View view) {
      super(view);
      songTitleView = (TextView) view.findViewById(R.id.txt_all_song);
      artistView = (TextView) view.findViewById(R.id.txt_all_song_artist);
      timeView = (TextView) view.findViewById(R.id.txt_all_song_time);
      artworkView = (ImageView) view.findViewById(R.id.imageview_artwork);

      view.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
      // The position is read at press time, so it follows removals. It is NO_POSITION (-1) for a
      // row that is being removed.
      listener.onItemLongClick(view, getAdapterPosition());
      // Consumed, so the row's click listener does not also fire.
      return true;
    }
  }

  /**
   * Each result map is read for songTitle, songArtist, songTime as an integer string, and
   * songAlbum.
   */
  public static ArrayList<HashMap<String, String>> songs = new ArrayList<>();
  public static RecyclerViewClickListener listener;
  public PlaybackService playbackService = new PlaybackService();
  public Utilities utilities = new Utilities();

  public SearchAdapter(ArrayList<HashMap<String, String>> songData, Context context, RecyclerViewClickListener clickListener) {
    songs = songData;
    listener = clickListener;
  }

  public static PlaybackService getPlaybackService(SearchAdapter adapter) {
    return adapter.playbackService;
  }

  @Override
  public int getItemCount() {
    return songs.size();
  }

  public void removeItem(Integer position) {
    // intValue() selects remove(int), which removes by index rather than by an equal element.
    songs.remove(position.intValue());
    notifyItemRemoved(position);
  }

  @Override
  public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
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
    // There is no fallback here: a null or non-numeric songTime throws NumberFormatException
    // during binding, and substring(2) needs at least two formatted characters.
    holder.timeView.setText(utilities.formatDuration(Integer.parseInt(songs.get(position).get("songTime"))).substring(2));
    holder.itemView.setOnClickListener(new SearchResultClickListener(this, position));
    String artworkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + songs.get(position).get("songAlbum");
    ImageUtil.loadImage(holder.itemView.getContext(), artworkPath, R.drawable.fake_album_cover_1, holder.artworkView);
  }

}
