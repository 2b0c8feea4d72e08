/*
 * Shows search results as song rows and turns a tap into playback. On a tap, the results are
 * copied into MusicService as the current list and the tapped index is selected and played. If
 * playback did not fail, the player screen numbered by MusicService.isScreen is opened. Long
 * presses go to a shared click listener. The class also carries helpers used by the search screen:
 * saving a queue to the app database, reading app playlists, deleting a track from MediaStore, and
 * listing, creating and filling MediaStore playlists, with feedback shown as top snackbars on the
 * search screen's layout.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.CustomInterface.RecyclerViewClickListener;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.quadabex.music.player.PlayNextActivity;
import com.quadabex.music.player.PlayNextActivity2;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Search_Activity;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.ViewHolder> {

    /**
     * Static so other classes can read the results; for example, the add-to-playlist popup reads
     * songList at the search screen's selected position. The constructor points both songList and
     * songList_temp at the same caller list without copying it.
     */
    public static ArrayList<HashMap<String,String >> songList = new ArrayList<>();
    public static ArrayList<HashMap<String,String >> songList_temp = new ArrayList<>();
    private SQLiteDatabase db;
    private MusicService musicService;
    private Utilities utilities;
    private Context context;
    /**
     * Static, so the listener of the most recently constructed adapter receives long presses from
     * the rows of every instance.
     */
    private static RecyclerViewClickListener clickListener;
    private int position;
    public static int position_adapter;
    /**
     * Written by createPlaylist. It holds the id of an existing playlist with the same name, or
     * the new playlist's id; -1 if the inserted row could not be queried back; or 0 if the insert
     * failed.
     */
    public static long playlistId;
    public static PopupWindow popupWindow2;

    public Search_Adapter(ArrayList<HashMap<String,String >> songList, Context context, RecyclerViewClickListener _clickListener)
    {
        this.musicService = new MusicService();
        this.utilities = new Utilities();
        this.songList = songList;
        this.songList_temp = songList;
        this.context = context;
        this.clickListener = _clickListener;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * intValue() forces List.remove(int), so the row is removed by index. Passing the Integer
     * object would select remove(Object) and search for an equal element instead.
     */
    public void remove(Integer position) {
        songList.remove(position.intValue());
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_song_item_n, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setLongClickable(true);
        Utilities.vibrator(holder.itemView.getContext());
        holder.txt_songTitle.setText(songList.get(position).get("songTitle"));
        holder.txt_songArtist.setText(songList.get(position).get("songArtist"));
        // songTime is parsed as whole milliseconds, and the first two characters of the formatted
        // timer text are dropped before display.
        holder.txt_songTime.setText(utilities.milliSecondsToTimer(Integer.parseInt(songList.get(position).get("songTime"))).substring(2));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //Set Current playlist to a copy of songList, which the search refills in place
                musicService.setList(new ArrayList<>(songList), view.getContext());

                // The tapped position indexes the copy just handed to MusicService, which has the
                // same order as the rows shown.
                musicService.setSong(position,view.getContext());

                //Play selected song

                musicService.playSong(view.getContext());

                //If playback started, open the selected player screen
                if (MusicService.isFailed != true) {

                    // isScreen values 1 to 4 each pick one player activity, which is given the
                    // index as "songIndex". Any other value opens no screen, though playback has
                    // already started.
                    if(MusicService.isScreen == 1) {
                        Intent intent = new Intent(view.getContext(), PlayNextActivity.class);
                        intent.putExtra("songIndex", position);
                        view.getContext().startActivity(intent);
                    }

                    else if(MusicService.isScreen  == 2){
                        Intent intent = new Intent(view.getContext(), PlayNextActivity2.class);
                        intent.putExtra("songIndex", position);
                        view.getContext().startActivity(intent);
                    }

                    else if(MusicService.isScreen  == 3){
                        Intent intent = new Intent(view.getContext(), PlayNextActivity3.class);
                        intent.putExtra("songIndex", position);
                        view.getContext().startActivity(intent);
                    }

                    else if(MusicService.isScreen  == 4){
                        Intent intent = new Intent(view.getContext(), PlayNextActivity4.class);
                        intent.putExtra("songIndex", position);
                        view.getContext().startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView txt_songTitle;
        public TextView txt_songArtist;
        public TextView txt_songTime;

        public ViewHolder(View v) {
            super(v);

            txt_songTitle = (TextView) v.findViewById(R.id.txt_all_song);
            txt_songArtist = (TextView) v.findViewById(R.id.txt_all_song_artist);
            txt_songTime = (TextView) v.findViewById(R.id.txt_all_song_time);

            v.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer
            // bound, and that value is passed on unchanged.
            clickListener.recyclerViewListClicked(view, this.getAdapterPosition());
            // Returning true consumes the long click.
            return true;
        }
    }

    /**
     * Replaces the whole queue table. All rows are deleted first, then each song's title, artist
     * and path is inserted in list order. A row that breaks a table constraint is dropped through
     * the caught SQLiteConstraintException, so the remaining songs still go in. An empty list
     * leaves the table empty.
     */
    public void storeList(Context _c, ArrayList<HashMap<String,String>> _songList){

        DBhelper dbHelper = new DBhelper(_c);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String clear_table1 = " delete from queue ";
        db.execSQL(clear_table1);

        for (int i =0;i<_songList.size();i++)
        {

            HashMap<String,String> _song = new HashMap<>();
            _song = _songList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("songtitle", _song.get("songTitle"));
            cv.put("songartist", _song.get("songArtist"));
            cv.put("songpath", _song.get("songPath"));

            try {
                db.insertOrThrow("queue", null, cv);
            }
            catch (SQLiteConstraintException e){

            }

        }
        db.close();



    }

    /**
     * Reads app playlist names from the local database. In SQLite, LIMIT -1 means no limit and
     * OFFSET 3 skips the first three rows, so a table of five rows yields its fourth and fifth.
     * Each map holds only "playlistName". Both branches close the cursor and database, and no rows
     * gives an empty list.
     */
    public ArrayList<HashMap<String,String >> getPlayList(Context _c){
        ArrayList<HashMap<String,String >> mPlaylist = new ArrayList<>();
        //Open database for reading data
        DBhelper dbHelper = new DBhelper(_c);
        db = dbHelper.getReadableDatabase();

        //Cursor to get playlist names
        String query = "SELECT playlistname FROM playlist limit -1 offset 3 ";
        Cursor mCursor = db.rawQuery(query, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do{
                HashMap<String, String> mPlaylistMap = new HashMap<>();
                mPlaylistMap.put("playlistName", mCursor.getString(mCursor.getColumnIndex("playlistname")));
                mPlaylist.add(mPlaylistMap);
            }while (mCursor.moveToNext());

            db.close();

            mCursor.close();

            return mPlaylist;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        db.close();

        return mPlaylist;
    }

    /**
     * getContentUriForPath picks the internal or external audio table from the path. Only rows
     * whose DATA column equals the path exactly are deleted.
     */
    public void DeleteMP3FromMediaStore(Context context, String path) {
        Uri mAudioUri = MediaStore.Audio.Media.getContentUriForPath(path);

        context.getContentResolver().delete(mAudioUri, MediaStore.MediaColumns.DATA + "=?",
                new String[]{path});
    }

    /**
     * Lists every MediaStore playlist with its name and its id stored as text under "playlistId",
     * the keys the popup adapter reads and parses. A null cursor gives an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {

        ArrayList<HashMap<String, String>> mPlaylist = new ArrayList<>();

        Uri contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String []projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);


        if (cursor != null) {

            Log.d("playlist cursor count=", (cursor.getCount() + ""));

            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {

                HashMap<String, String> item = new HashMap<>();
                item.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                item.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                mPlaylist.add(item);
            }
            cursor.close();
        }

        return mPlaylist;
    }

    /**
     * Refuses a name that matches an existing playlist ignoring case: it keeps that id in
     * playlistId, shows a warning and returns false. Otherwise it inserts a new playlist row,
     * reads its id back and returns true only if the insert produced a URI.
     */
    public boolean createPlaylist(Context context, String playlistName)
    {
        playlistId = 0;
        String[] projection = new String[] {
                BaseColumns._ID,
                MediaStore.Audio.PlaylistsColumns.NAME
        };

        Uri playlistQueryUri     = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        // Scans every playlist row in turn and stops at the first case-insensitive name match. An
        // empty table skips the loop, leaving playlistId at 0.
        Cursor cursor = context.getContentResolver().query(playlistQueryUri,
                new String[]{"*"},
                null, null, null);

        if (cursor.moveToFirst()) {
            Log.i("Album Activity Cursor", "Executed");

            do{
                String title_i = cursor.getString(cursor.
                        getColumnIndex(android.provider.MediaStore.Audio.PlaylistsColumns.NAME));


                if (title_i.equalsIgnoreCase(playlistName)){

                    playlistId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    break;
                }


            }while (cursor.moveToNext());
        }
        cursor.close();

        // 0 is the not-found marker set at the start, so any nonzero id here means a same-name
        // playlist exists.
        if(playlistId != 0){

            showTsnack("Playlist with same name exist!");
            return false;
        }

        else
        {

            Log.d("CREATING PLAYLIST: ", playlistName);
            Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

            final ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.Playlists.NAME, playlistName);
            // Both dates are set from System.currentTimeMillis(), a value in milliseconds.
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());


            Uri playlistInsertUri     = context.getContentResolver().insert(uri, mInserts );

            if (playlistInsertUri != null) {
                final String orderBy = MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED;
                // -1 stays only if the read-back query returns null. Otherwise the rows are sorted
                // by DATE_MODIFIED and the last row's _ID is taken.
                playlistId = -1L;
                Cursor myCursor = context.getContentResolver().query(playlistInsertUri, projection, null, null, orderBy);
                if (myCursor != null) {

                    myCursor.moveToLast();


                    int myId = myCursor.getInt(myCursor.getColumnIndex(BaseColumns._ID));
                    playlistId = (myId);
                    myCursor.close();

                }

            }
            Log.i("Playlist ID:", String.valueOf(playlistId));
            Log.d("Creating Playlist", "Added PlayLIst: " + playlistInsertUri);
            // A null insert URI returns false without a snackbar, and playlistId keeps the 0 set
            // at the start.
            if (playlistInsertUri == null) {
                return false;
            }
            showTsnack("Playlist Created " + playlistName);
            return true;
        }

    }

    /**
     * Same steps as the popup adapter's method: the current member count is the base, and song i
     * gets play order base + i + 1. Adding 2 songs to an empty playlist therefore gives orders 1
     * and 2. The members URI is rebuilt for each insert from the same id.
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

            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
            context.getContentResolver().insert(uri, values[i]);
        }

        Log.i("Create Playlist", songList1.size() + " track inserted");
        return true;
    }

    /**
     * Anchors the message to Search_Activity.main_content, so that static layout must be set
     * before any call, including those from createPlaylist.
     */
    public void showTsnack(String s){

        TSnackbar snackbar = TSnackbar.make(Search_Activity.main_content, s, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }
}
