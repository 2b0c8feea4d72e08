/*
 * Lists playlists as targets in a popup and copies songs into the chosen one through MediaStore.
 * Each title view gets a PopupPlaylistClickListener built with the adapter, the row position and
 * the holder. copyToPlaylist counts the target playlist's current members and adds the new songs
 * after them in play order. showMessage shows a styled TSnackbar anchored to the view it is given.
 * targetPlaylistId holds the id passed to the constructor.
 */
package com.quadabex.music.player.adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.PopupPlaylistClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistAdapterPopup extends RecyclerView.Adapter<PlaylistAdapterPopup.ViewHolder> {

  public Context context;
  public ArrayList<HashMap<String, String>> playlists = new ArrayList<>();
  public String targetPlaylistId = new String();

  public PlaylistAdapterPopup(ArrayList<HashMap<String, String>> playlistData, String playlistId, Context context) {
    playlists = playlistData;
    targetPlaylistId = playlistId;
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType) {
    //Inflate the layout, initialize the View Holder

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.playlist_item_popup, parent, false);

    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.titleView.setText(playlists.get(position).get("playlistName"));
    // Only taps that reach the title view select this playlist, and the listener holds the
    // position from this bind.
    holder.titleView.setOnClickListener(new PopupPlaylistClickListener(this, position, holder));
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return playlists.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView titleView;

    public ViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.songTitle);
    }

    @Override
    public void onClick(View view) {

    }
  } //End view holder

  /**
   * Adds each song map's "songAudioId" as a new member of the playlist, with one insert per song.
   * It returns true whenever it finishes without throwing.
   */
  public boolean copyToPlaylist(long playlistId, ArrayList<HashMap<String, String>> songs, Context context) {

    String[] projection = new String[] {
        "count(*)"
    };

    // The members URI of this playlist on the external volume. The same URI is used for the count
    // query and for every insert.
    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
    Cursor cursor = context.getContentResolver().query(
        uri,
        projection,
        null,
        null,
        null
    );

    int base = 0;
    // count(*) returns a single row, so column 0 of the first row is the number of existing
    // members.
    cursor.moveToFirst();
    int numExisting = cursor.getInt(base);
    cursor.close();

    ContentValues[] contentValues = new ContentValues[songs.size()];
    for (int i = 0; i < songs.size(); i++) {
      contentValues[i] = new ContentValues();
      // Play orders continue after the existing members. For example, with 3 members and 2 songs,
      // the new rows get play orders 4 and 5.
      contentValues[i].put(
          MediaStore.Audio.Playlists.Members.PLAY_ORDER,
          numExisting + i + 1 //Plus 1 to start at 1
      );
      contentValues[i].put(
          MediaStore.Audio.Playlists.Members.AUDIO_ID,
          songs.get(i).get("songAudioId")
      );

      // Each row is inserted inside the loop, so a failure partway through leaves the earlier
      // songs already added.
      ContentResolver resolver = context.getContentResolver();
      Uri resultURI = resolver.insert(uri, contentValues[i]);
    }
    String message = songs.size() + " track inserted";

    return true;
  }

  /**
   * Uses the same styling as PlaylistAdapter.showSnackbar, but anchors the bar to the view passed
   * in instead of a shared coordinator.
   */
  public void showMessage(String message, View itemView) {
    TSnackbar snackbar = TSnackbar.make(itemView, message, TSnackbar.LENGTH_SHORT);
    snackbar.setActionTextColor(Color.WHITE);
    View snackBarView = snackbar.getView();
    snackBarView.setBackgroundColor(Color.parseColor("#bf000000"));
    TextView snackTextView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
    snackTextView.setTextColor(Color.WHITE);
    snackTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    snackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(context, 13.0F));
    snackbar.show();
  }

}
