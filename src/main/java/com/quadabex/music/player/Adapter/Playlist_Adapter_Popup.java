/*
 * Lists playlists in a popup and, when one is tapped, adds songs to it in the device MediaStore,
 * then confirms with a top snackbar. Each row is a map read by the keys "playlistName" and
 * "playlistId". The source string given to the constructor decides three things: which songs are
 * added, which popup is dismissed, and which layout shows the snackbar. The songs are taken from
 * another screen's static list at that screen's selected position. addTracksToPlaylist appends the
 * songs after the playlist's current members, and showTsnack only displays the message.
 */
package com.quadabex.music.player.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Album_item_Activity_n;
import com.quadabex.music.player.LibraryActivity;
import com.quadabex.music.player.Playlist_Library_Activity;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Search_Activity;
import com.quadabex.music.player.fragment.FourFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Playlist_Adapter_Popup extends RecyclerView.Adapter<Playlist_Adapter_Popup.ViewHolder> {

    /**
     * Rows shown in the popup. The constructor replaces this empty default with the caller's own
     * list, so remove edits that same list.
     */
    public ArrayList<HashMap<String,String >> songList = new ArrayList<>();
    /**
     * Tag naming the calling screen. A value other than the five checked in onClick adds no songs,
     * closes no popup and shows no snackbar.
     */
    String source = new String();

    public Playlist_Adapter_Popup(ArrayList<HashMap<String,String >> songList, String source)
    {
        this.songList = songList;
        this.source = source;
    }

    /**
     * Removes the first row whose playlist name equals item and notifies only that position. A
     * name not found leaves both the list and the view unchanged.
     */
    public void remove(String item) {
        int position = -1;
        for (int i = 0; i < songList.size(); i++) {
            if (item.equals(songList.get(i).get("playlistName"))) {
                position = i;
                break;
            }
        }
        if (position < 0) return;
        songList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public Playlist_Adapter_Popup.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item_popup, parent, false);
        ViewHolder Vh = new ViewHolder(v);
        return Vh;
    }

    @Override
    public void onBindViewHolder(final Playlist_Adapter_Popup.ViewHolder holder, final int position) {
        holder.txt_songTitle.setText(songList.get(position).get("playlistName"));

        //add song to clicked playlist

        holder.txt_songTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the four per-song sources, one song is taken from that screen's static list
                // at its selected position. For "album", temp becomes the album screen's whole
                // list, so every song of the album is added.
                ArrayList<HashMap<String, String>> temp = new ArrayList<>();
                if (source == "AllSongAdapter"){
                    temp.add(AllSongAdapter.songList.get(FourFragment.songPosition));
                }

                else if(source == "PlaylistSongAdapter"){
                    temp.add(PlaylistSongAdapter.songList.get(Playlist_Library_Activity.songPosition));
                }

                else if (source == "AlbumSongAdapter"){
                    temp.add(AlbumSongAdapter.songList.get(Album_item_Activity_n.songPosition));
                }

                else if(source == "SearchAdapter"){
                    temp.add(Search_Adapter.songList.get(Search_Activity.songPosition));
                }
                else if(source == "album"){
                    temp = Album_item_Activity_n.songList;
                }
                Log.i("Playlist Adapter Popup", songList.get(position).get("playlistId"));
                Log.i("Playlist Adapter Popup", String.valueOf(temp.size()));
                // playlistId is kept as text in the row map and must parse as an int, or this
                // throws NumberFormatException before anything is inserted. With an unmatched
                // source, temp is empty and no rows are inserted, but the count query still runs.
                addTracksToPlaylist(Integer.parseInt(songList.get(position).get("playlistId")), temp , holder.txt_songTitle.getContext());

                // Each source closes its own popup and anchors the snackbar in its own layout.
                // "album" closes the album screen's second popup. The message counts temp, so a
                // whole album of 12 songs reads "12 songs added to" the playlist name.
                if (source == "AllSongAdapter"){
                    FourFragment.popupWindow.dismiss();
                    showTsnack(String.valueOf(temp.size()) + " songs added to " + String.valueOf(songList.get(position).get("playlistName")), LibraryActivity.relativeLayout);
                }
                else if (source == "PlaylistSongAdapter"){
                    Playlist_Library_Activity.popupWindow.dismiss();
                    showTsnack(String.valueOf(temp.size()) + " songs added to " + String.valueOf(songList.get(position).get("playlistName")), Playlist_Library_Activity.relativeLayout);
                }
                else if (source == "AlbumSongAdapter"){
                    Album_item_Activity_n.popupWindow.dismiss();
                    showTsnack(String.valueOf(temp.size()) + " songs added to " + String.valueOf(songList.get(position).get("playlistName")), Album_item_Activity_n.coordinatorLayout);
                }
                else if(source == "SearchAdapter"){
                    Search_Activity.popupWindow.dismiss();
                    showTsnack(String.valueOf(temp.size()) + " songs added to " + String.valueOf(songList.get(position).get("playlistName")), Search_Activity.main_content);
                }

                else if(source == "album"){
                    Album_item_Activity_n.popupWindow2.dismiss();
                    showTsnack(String.valueOf(temp.size()) + " songs added to " + String.valueOf(songList.get(position).get("playlistName")), Album_item_Activity_n.coordinatorLayout);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_songTitle;

        public ViewHolder(View v) {
            super(v);

            txt_songTitle = (TextView) v.findViewById(R.id.songTitle);

        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Counts the current members with a count(*) projection, then gives each new track the next
     * play order after that count. For example, a playlist with 3 members receiving 2 songs gets
     * play orders 4 and 5. Each row is inserted on its own, with the map's "songAudioId" as
     * AUDIO_ID, and true is returned once the loop ends.
     */
    public boolean addTracksToPlaylist(long playlistID,ArrayList<HashMap<String, String>> songList1,Context context) {
        Log.i("Playlist ID Loop",String.valueOf(playlistID));
        String[] projection = { "count(*)" };
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int base = cursor.getInt(0);
        cursor.close();

        ContentValues values[] = new ContentValues[songList1.size()];

        for (int i = 0; i < songList1.size(); i++){
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + i + 1));
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songList1.get(i).get("songAudioId"));

            Log.i("Insert song Playlist1", String.valueOf(base + i + 1));
            Log.i("Insert song Playlist2", String.valueOf(songList1.get(i).get("songAudioId")));

            context.getContentResolver().insert(uri, values[i]);
        }

        Log.i("Create Playlist", songList1.size() + " track inserted");
        return true;
    }

    /**
     * Builds a short snackbar on the given view, with white, horizontally centered message text on
     * a semi-transparent black background.
     */
    public void showTsnack(String s, View view){

        TSnackbar snackbar = TSnackbar.make(view, s, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }
}
