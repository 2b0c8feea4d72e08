/*
 * Shows playlist rows from string maps in a RecyclerView and provides the MediaStore delete and
 * rename calls used from each row's long-press popup. A tap on a row goes to a
 * PlaylistItemClickListener built with this adapter and the row position. A long press vibrates,
 * opens a centered context popup and passes the view holder to the delete and rename button
 * listeners. The popup and its inflater are stored in adapter fields, so each long press replaces
 * the previous references. showSnackbar reports results in a styled TSnackbar anchored to the
 * library screen.
 */
package com.quadabex.music.player.adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.DeletePlaylistClickListener;
import com.quadabex.propack.PlaylistItemClickListener;
import com.quadabex.propack.PopupTouchListener;
import com.quadabex.propack.RenamePlaylistClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

  /**
   * Each entry is one playlist, and this adapter reads only its "playlistName" key. The
   * constructor keeps the caller's list itself, so edits to it appear only after a notify call.
   */
  public ArrayList<HashMap<String, String>> playlists = new ArrayList<>();

  public Context context;

  //Context Popup
  public LayoutInflater layoutInflater;
  /**
   * Set in onLongClick. The last constructor argument there is true, which makes the popup
   * focusable, so it takes touch and key input until it is dismissed.
   */
  public PopupWindow contextPopup, unusedPlaylistPopup;

  public PlaylistAdapter(ArrayList<HashMap<String, String>> playlists, Context context) {
    this.playlists = playlists;
    this.context = context;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType) {
    //Inflate the layout, initialize the View Holder

    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.playlist_item, parent, false);
    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    // Runs on every bind, including rebinds while scrolling, so each row that comes into view
    // calls Utilities.vibrate.
    Utilities.vibrate(holder.itemView.getContext());
    holder.titleView.setText(playlists.get(position).get("playlistName"));
    // Holders are recycled, so a fresh listener is set on each bind. The position it holds is the
    // one at bind time.
    holder.itemView.setOnClickListener(new PlaylistItemClickListener(this, position));
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return playlists.size();
  }

  /**
   * The adapter field lets the popup listeners, which are given this holder, reach the enclosing
   * PlaylistAdapter and its delete, rename and snackbar methods.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public TextView titleView;
    public final PlaylistAdapter adapter = PlaylistAdapter.this;

    public ViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.songTitle);

      itemView.setOnLongClickListener(this);
    }

    public boolean onLongClick(View view) {

      Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
      // A 22 ms pulse marks the long press, and the same Vibrator is handed to both button
      // listeners.
      vibrator.vibrate(22);

      layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with a null parent because the layout becomes the popup's content rather than a
      // child of the list.
      ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_playlist_context, null);

      // The popup spans the full width and is as tall as its content.
      contextPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      contextPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
      container.setOnTouchListener(new PopupTouchListener(this));

      //Delete Playlist
      ImageButton delButton = (ImageButton) container.findViewById(R.id.button_delete_playlist);
      delButton.setOnClickListener(new DeletePlaylistClickListener(this, vibrator, container));

      //Rename Playlist
      ImageButton renButton = (ImageButton) container.findViewById(R.id.button_rename_playlist);
      renButton.setOnClickListener(new RenamePlaylistClickListener(this, vibrator));

      // Returning true consumes the long press, so the row's click listener does not also fire
      // when the finger lifts.
      return true;
    }

  } //End view holder

  /**
   * Deletes the MediaStore playlist whose _ID equals playlistId, passing the id as a bound "?"
   * argument. The adapter's list is not changed, so the row stays until playlists is updated and
   * the adapter is notified.
   */
  public final void deletePlaylist(final String playlistId, Context context) {
    final ContentResolver resolver = context.getContentResolver();

    String[] deleteArgs = new String[] {
            playlistId
    };
    resolver.delete(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Playlists._ID + "=?",
            deleteArgs
    );
  }

  /**
   * Updates only the NAME column of the playlist with the given _ID. As with deletePlaylist, the
   * shown title changes only after the list entry is updated and the row is rebound.
   */
  public void renamePlaylist(Context context, String newName, String playlistId) {
    Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    ContentResolver resolver = context.getContentResolver();
    ContentValues contentValues = new ContentValues();
    String whereClause = MediaStore.Audio.Playlists._ID + " =? ";
    String[] whereArgs = new String[] {playlistId};
    contentValues.put(MediaStore.Audio.Playlists.NAME, newName);
    resolver.update(playlistUri, contentValues, whereClause, whereArgs);
  }

  /**
   * LibraryActivity.libraryCoordinator must be set before this is called, because the snackbar is
   * anchored to it.
   */
  public void showSnackbar(String message) {
    //Show TSnackbar
    TSnackbar snackbar = TSnackbar.make(LibraryActivity.libraryCoordinator, message, TSnackbar.LENGTH_SHORT);
    snackbar.setActionTextColor(Color.WHITE);
    View snackBarView = snackbar.getView();
    // ARGB colour with alpha bf (191 of 255): black at about 75% opacity.
    snackBarView.setBackgroundColor(Color.parseColor("#bf000000"));
    TextView snackTextView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
    snackTextView.setTextColor(Color.WHITE);
    snackTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    // COMPLEX_UNIT_PX takes raw pixels, so 13dp is converted first using the adapter's context.
    snackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(context, 13.0F));
    snackbar.show();
  }

}
