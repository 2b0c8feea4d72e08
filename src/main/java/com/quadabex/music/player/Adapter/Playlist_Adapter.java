/*
 * A RecyclerView adapter shows playlists, each held as a map with "playlistName" and "playlistId"
 * keys. Tapping a row opens Playlist_Library_Activity with both values as extras. A long press
 * opens a popup that deletes or renames the playlist. Both actions write to MediaStore's external
 * playlists table through the ContentResolver, then edit songList and notify the adapter so the
 * row updates. Feedback appears in a top snackbar on LibraryActivity.relativeLayout. The inflater
 * and both popup windows are adapter fields shared by every view holder.
 */
package com.quadabex.music.player.Adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.LibraryActivity;
import com.quadabex.music.player.Playlist_Library_Activity;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class Playlist_Adapter extends RecyclerView.Adapter<Playlist_Adapter.ViewHolder> {


    /**
     * The constructor replaces this initial list with the caller's list reference, so any removal
     * or rename here also changes the caller's list.
     */
    public ArrayList<HashMap<String, String>> songList = new ArrayList<>();//create arrylist for song information
    public LayoutInflater layoutInflater;
    /**
     * Shared by all holders, so each long press overwrites the previous references, and dismiss
     * calls always act on the most recently created windows.
     */
    public PopupWindow popupWindow,renameWindow;


    //create constructor
    public Playlist_Adapter(ArrayList<HashMap<String, String>> songList) {
        this.songList = songList;
    }

    //Remove item from view
    public void remove(String zone) {
        // Only the first row whose name or id equals zone is removed. For example, zone "MP"
        // matches a row whose playlistId is "MP". If nothing matches, the method returns without
        // change. zone must not be null, since equals is called on it.
        int position = -1;
        for (int i = 0; i < songList.size(); i++) {
            if (zone.equals(songList.get(i).get("playlistName")) || zone.equals(songList.get(i).get("playlistId"))) {
                position = i;
                break;
            }
        }
        if (position < 0) return;
        songList.remove(position);//Remove item from arraylist
        // Only the removal is signalled. Rows after it keep the positions captured when they were
        // last bound.
        notifyItemRemoved(position);//update recycler view
    }

    @Override
    public Playlist_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //Create view object
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        Playlist_Adapter.ViewHolder viewHolder = new Playlist_Adapter.ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Runs on every bind, including when scrolling recycles a row.
        Utilities.vibrator(viewHolder.itemView.getContext());
        viewHolder.txt_songTitle.setText(songList.get(position).get("playlistName")); //get playlist name from list
        // The listener reads songList at the position captured at bind time. A row must therefore
        // be rebound after items shift, or it will open the wrong playlist.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), Playlist_Library_Activity.class);

                intent.putExtra("playlistName",songList.get(position).get("playlistName"));
                intent.putExtra("playlistId",songList.get(position).get("playlistId"));
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }


    /**
     * Each holder registers itself as its row's long-click listener, which builds the delete and
     * rename popup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        public TextView txt_songTitle;

        public ViewHolder(View v) {
            super(v);
            //Set song title
            txt_songTitle = (TextView)v.findViewById(R.id.songTitle);
            v.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            final Vibrator vibrator= (Vibrator)v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(22);
            // Stored in the adapter field because the rename popup below inflates its layout with
            // it later.
            layoutInflater = (LayoutInflater) v.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the PopupWindow sets the size. It is full width with
            // wrapped height and focusable, so it receives input and key events.
            final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_playlist_context, null);
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            container.setOnTouchListener(new View.OnTouchListener() {

                // 點擊蓋板時關閉視窗

                @Override
                public boolean onTouch(View v, MotionEvent me) {
                    popupWindow.dismiss();
                    return true;
                }
            });

            ImageButton button_deletePlaylist = (ImageButton) container.findViewById(R.id.button_delete_playlist);
            button_deletePlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(22);
                    // The position is read once before the row is removed, because
                    // getAdapterPosition no longer gives it after the removal.
                    int position = getAdapterPosition();
                    // The id is taken from the list before the row is removed. The number of rows
                    // the delete affects is not checked, so the list row is removed either way.
                    String currentPlaylistId=songList.get(position).get("playlistId");

                    //delete
                    ContentResolver contentResolver = container.getContext().getContentResolver();

                    contentResolver.delete(
                            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Playlists._ID+"=?",
                            new String[]{currentPlaylistId});

                    songList.remove(position);
                    notifyItemRemoved(position);

                    //update recycler View
                    notifyItemRangeChanged(position,songList.size());

                    showTsnack("Playlist deleted!");
                    popupWindow.dismiss();
                }
            });

            // Rename Playlist

            ImageButton button_rename = (ImageButton) container.findViewById(R.id.button_rename_playlist);
            button_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(22);
                    // The context popup closes before the rename popup is built, so only one
                    // window is shown at a time.
                    popupWindow.dismiss();
                    final String currentPlaylistId=songList.get(getAdapterPosition()).get("playlistId");

                    // The ids "RA", "RP" and "MP" are refused here, so these playlists never reach
                    // the rename popup.
                    if (currentPlaylistId.equals("RA")||currentPlaylistId.equals("RP")||currentPlaylistId.equals("MP")) {
                        showTsnack("Default playlist can't be renamed!");
                    }
                    else {
                        final ViewGroup container2 = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist, null);
                        renameWindow = new PopupWindow(container2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        renameWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                        final EditText editText_playlistname = (EditText)container2.findViewById(R.id.editText_playlistname);
                        // Prefilled and fully selected, so typing replaces the old name.
                        editText_playlistname.setText(songList.get(getAdapterPosition()).get("playlistName")); //set original playlist name to edittext
                        editText_playlistname.selectAll();

                        ImageButton button_ok = (ImageButton) container2.findViewById(R.id.imageButton_ok);

                        button_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vibrator.vibrate(22);

                                // getAdapterPosition is read again for each use. It still gives
                                // this row while the rename popup is open. The typed text, even if
                                // empty, goes unchanged to both MediaStore and the list.
                                renamePlaylist(container2.getContext(),String.valueOf(editText_playlistname.getText()),songList.get(getAdapterPosition()).get("playlistId"));
                                showTsnack("Playlist renamed to "+editText_playlistname.getText());


                                // The list entry is replaced with the typed text so that
                                // notifyItemChanged rebinds the row with the new title. This
                                // happens whether or not the MediaStore update matched a row.
                                songList.get(getAdapterPosition()).remove("playlistName");
                                songList.get(getAdapterPosition()).put("playlistName", String.valueOf(editText_playlistname.getText()));
                                notifyItemChanged(getAdapterPosition());//update recycler view
                                renameWindow.dismiss();

                            }
                        });

                        ImageButton button_cancel = (ImageButton) container2.findViewById(R.id.imageButton_cancel);
                        button_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vibrator.vibrate(22);

                                renameWindow.dismiss();
                            }
                        });
                    }
                }
            });
            // Returning true consumes the long press, so the view's own click handling
            // on release is suppressed.
            return true;

        }
    }

    /**
     * Sets the NAME column of the external playlist row whose _ID equals id. The update's row
     * count is ignored, so a missing id changes nothing and raises no error.
     */
    public void renamePlaylist(Context ctx, String name, String id){
        final Uri playlistsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        ContentResolver resolver = ctx.getContentResolver();
        String[] whereVal = {id};
        values.put(MediaStore.Audio.Playlists.NAME, name);
        resolver.update(playlistsUri, values, MediaStore.Audio.Playlists._ID + " =? ", whereVal);
    }

    public void  showTsnack(String str){

        // The snackbar is anchored to the static LibraryActivity.relativeLayout rather than the
        // row's view, so that field must be set while this adapter is in use.
        TSnackbar snackbar=TSnackbar.make(LibraryActivity.relativeLayout,str,TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // ARGB colour: alpha 0x8c is 140 of 255, about 55% opaque black behind the white text.
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        // snackbar_text is the message view inside the TSnackbar layout. Centering it centres the
        // message across the bar.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

}
