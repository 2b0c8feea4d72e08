/*
 * Binds a list of song maps to rows that show title, artist and duration. Tapping a row starts
 * playback through a MusicService, then opens one of four now-playing activities chosen by the
 * service's isScreen value. Long presses are forwarded to a RecyclerViewClickListener held in a
 * static field. The class also carries helpers that rewrite the queue table in the local SQLite
 * database, read names from the local playlist table, and create, list and fill MediaStore
 * playlists, reporting results with a top snackbar. The song lists are static, so every instance,
 * and any class reading AllSongAdapter.songList, sees the list given to the latest constructor.
 */
package com.quadabex.music.player.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.CustomInterface.RecyclerViewClickListener;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.LibraryActivity;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.quadabex.music.player.PlayNextActivity;
import com.quadabex.music.player.PlayNextActivity2;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class AllSongAdapter extends RecyclerView.Adapter<AllSongAdapter.ViewHolder> {

    /**
     * Each map holds string values under the keys read below: songTitle, songArtist, songTime,
     * songPath and songAudioId.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> songList_temp = new ArrayList<>();
    private static RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Set by createPlaylist. It is 0 before the lookup, the existing playlist's id when a name
     * clash is found, or the new row's id, with -1 if that id could not be read back.
     */
    public static long playlistId;
    Utilities utilities = new Utilities();
    /**
     * database
     */
    private SQLiteDatabase db;
    /**
     * Music Service Object
     */

    private MusicService musicService = new MusicService();
    private Context context;
    /**
     * Only the two accessors below read or write this value; no other method here uses it.
     */
    private int position;


    /**
     * Both static lists are pointed at the same list object that is passed in, so a removal
     * through one is visible through the other.
     */
    public AllSongAdapter(ArrayList<HashMap<String, String>> songsList, Context context, RecyclerViewClickListener clickListener) {
        this.songList = songsList;
        this.songList_temp = songsList;
        this.context = context;
        recyclerViewClickListener = clickListener;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The cast to int selects ArrayList.remove(int), which removes by index. Passing the Integer
     * directly would call remove(Object) and search for an equal element instead.
     * notifyItemRemoved then updates only that row.
     */
    public void remove(Integer position) {
        songList.remove((int)position);
        notifyItemRemoved(position);
    }
    /**
     * Creating View holder
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_song_item_n, viewGroup, false);
        ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }

    /**
     * Assigning data as per position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {

        holder.itemView.setLongClickable(true);

        //vibrator
        Utilities.vibrator(holder.itemView.getContext());

        holder.txt_songTitle.setText(songList.get(index).get("songTitle"));
        holder.txt_songArtist.setText(songList.get(index).get("songArtist"));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and index must be handed to the service before playSong so it plays the
                // tapped row. The index is the holder's current adapter position.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                musicService.setList(songList, v.getContext());
                musicService.setSong(index, v.getContext());

                musicService.playSong(v.getContext());
                // isFailed is read after playSong, so a failed start opens no screen. An isScreen
                // value outside 1 to 4 also opens none.
                if (!musicService.isFailed) {
                    if (musicService.isScreen == 1) {
                        Intent in = new Intent(v.getContext(), PlayNextActivity.class);
                        in.putExtra("songIndex", index);
                        v.getContext().startActivity(in);
                    } else if (musicService.isScreen == 2) {
                        Intent in = new Intent(v.getContext(), PlayNextActivity2.class);
                        in.putExtra("songIndex", index);
                        v.getContext().startActivity(in);
                    } else if (musicService.isScreen == 3) {
                        Intent in = new Intent(v.getContext(), PlayNextActivity3.class);
                        in.putExtra("songIndex", index);
                        v.getContext().startActivity(in);
                    } else if (musicService.isScreen == 4) {
                        Intent in = new Intent(v.getContext(), PlayNextActivity4.class);
                        in.putExtra("songIndex", index);
                        v.getContext().startActivity(in);
                    }

                }
            }
        });
        // songTime must be a whole number of milliseconds written as text, or Integer.parseInt
        // throws NumberFormatException. The first two characters of the formatted timer are
        // dropped before display.
        holder.txt_songTime.setText(utilities.milliSecondsToTimer(Integer.parseInt(songList.get(index).get("songTime"))).substring(2));
    }

    @Override
    public int getItemCount() {
        // Total number of views
        return songList.size();
    }

    /**
     * Replaces the whole queue table: every row is deleted first, then each map's title, artist
     * and path are inserted in list order. A row that breaks a table constraint is skipped
     * silently and the rest are still inserted. An empty list leaves the table empty.
     */
    public void storeList(Context context, ArrayList<HashMap<String, String>> list) {
        DBhelper helper = new DBhelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        database.execSQL(" delete from queue ");
        ContentValues values;

        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap = list.get(i);

            values = new ContentValues();
            values.put("songtitle", hashMap.get("songTitle"));
            values.put("songartist", hashMap.get("songArtist"));
            values.put("songpath", hashMap.get("songPath"));

            try {
                database.insertOrThrow("queue", null, values);
            } catch (SQLiteConstraintException e) {

            }
        }

        database.close();

    }

    /**
     * Get playlist names from the local database
     */

    public ArrayList<HashMap<String, String>> getPlayList(Context context) {
        ArrayList<HashMap<String, String>> arrayList;
        arrayList = new ArrayList<>();
        DBhelper helper = new DBhelper(context);
        db = helper.getReadableDatabase();

        // In SQLite, LIMIT -1 means no row limit and OFFSET 3 skips the first three rows returned.
        // With five rows, only the fourth and fifth names come back.
        Cursor result = db.rawQuery("SELECT playlistname FROM playlist limit -1 offset 3 ", null);
        // Both branches close the cursor and the database. When there are no rows, the empty list
        // is returned.
        if (result != null && result.moveToFirst()) {
            do {
                HashMap<String, String> list = new HashMap<>();
                list.put("playlistName", result.getString(result.getColumnIndex("playlistname")));
                arrayList.add(list);
            } while (result.moveToNext());

            db.close();
            result.close();
        } else {
            if (result != null) {
                result.close();
            }
            db.close();
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Delete song path of media store
     */
    public void DeleteMP3FromMediaStore(Context context, String path) {
        Uri filesUri = null;
        String where = null;
        // getContentUriForPath picks the media table for the path's volume. The DATA = ? selection
        // removes only entries whose stored path equals path exactly; this code does not touch the
        // file on disk.
        filesUri = MediaStore.Audio.Media.getContentUriForPath(path);
        where = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = {path};
        // Delete the entry from the media database.
        context.getContentResolver().delete(filesUri, where, selectionArgs);


    }

    /**
     * Returns one map per MediaStore playlist, holding playlistName and playlistId (the _ID as
     * text). If the query returns null, the list is empty.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {

        ArrayList<HashMap<String, String>> arrayList;
        arrayList = new ArrayList<>();

        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        Cursor cur = context.getContentResolver().query(playlistUri, projection, null, null, null);

        if (cur != null) {
            boolean hasNextPlaylist = cur.moveToFirst();
            HashMap<String,String> songData = null;

            while (hasNextPlaylist) {
                songData = new HashMap<>();
                songData.put("playlistName", cur.getString(cur.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                songData.put("playlistId", cur.getString(cur.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                arrayList.add(songData);
                hasNextPlaylist = cur.moveToNext();
            }
            cur.close();
        }
        return arrayList;
    }


    //Create a playlist in the media store
    public boolean createPlaylist(Context context, String playlistname) {

        String[] projection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        boolean isAdded = true;

        playlistId = 0;

        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] mCursorCols = new String[]{"*"};
        final Cursor cursor = context.getContentResolver().query(
                playlistUri, mCursorCols, null, null, null);

        // Scans the playlists and stops at the first whose name equals playlistname ignoring case,
        // so "Rock" clashes with "rock".
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)).equalsIgnoreCase(playlistname)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // A non-zero id means the name is taken. Nothing is inserted and false is returned.
        if (playlistId != 0) {
            isAdded = false;
            showTsnack("Playlist with same name exist!");
        } else {
            ContentValues values;
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, playlistname);
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());


            Uri uri = context.getContentResolver().insert(playlistUri, values);
            if (uri != null) {
                // -1 remains if the query for the new row returns null. The "created" message is
                // shown in that case too.
                playlistId = -1;
                // The new row is queried through its own URI, ordered by DATE_MODIFIED, and the
                // _ID of the last row is taken.
                Cursor result = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (result != null) {
                    result.moveToLast();
                    playlistId = result.getInt(result.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    result.close();
                }


                showTsnack("Playlist Created " + playlistname);
            } else {
                // A null insert URI means the provider created no row, so false is returned and no
                // message is shown.
                isAdded = false;
            }
        }
        return isAdded;
    }

    //Adds the selected songs to the playlist
    public boolean addTracksToPlaylist(long playListId, ArrayList<HashMap<String, String>> songsList, Context context) {
        Uri uri;
        int index;
        uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
        // count(*) on the members URI gives the playlist's current track count, which becomes the
        // base for the new play orders.
        Cursor result = context.getContentResolver()
                .query(uri, new String[]{"count(*)"}, null, null, null);
        result.moveToFirst();
        index = result.getInt(0);
        result.close();

        ContentValues[] valuesList = new ContentValues[songsList.size()];

        for (int i = 0; i < songsList.size(); i++) {
            valuesList[i] = new ContentValues();
            // Play order continues after the existing tracks. With 3 tracks already present and
            // two songs added, the new ones get orders 4 and 5.
            valuesList[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + index + 1);
            valuesList[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songsList.get(i).get("songAudioId"));

            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
            // Members are inserted one at a time and the insert result is not checked. The method
            // returns true whenever nothing throws.
            context.getContentResolver().insert(uri, valuesList[i]);

        }
        return true;
    }

    public void showTsnack(String message) {
        // The snackbar attaches to the static LibraryActivity.relativeLayout, not to a view of the
        // caller. Its text is set to white and centred horizontally.
        TSnackbar snackbar = TSnackbar.make(LibraryActivity.relativeLayout, message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    /**
     * View Holder
     */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView txt_songTitle;
        public TextView txt_songArtist;
        public TextView txt_songTime;

        public ViewHolder(View view) {
            super(view);
            // Find all views ids
            txt_songTitle = (TextView) view.findViewById(R.id.txt_all_song);
            txt_songArtist = (TextView) view.findViewById(R.id.txt_all_song_artist);
            txt_songTime = (TextView) view.findViewById(R.id.txt_all_song_time);

            // The holder handles long presses itself. Short taps are set on each bind in
            // onBindViewHolder.
            view.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
            // removed, and that value is passed on unchanged. Because the listener field is
            // static, this calls the listener given to the most recently constructed adapter.
            recyclerViewClickListener.recyclerViewListClicked(v, this.getAdapterPosition());
            // Returning true consumes the long press, so the row's click listener does not run on
            // release.
            return true;
        }
    }
}
