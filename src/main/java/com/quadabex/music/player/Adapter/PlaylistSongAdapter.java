/*
 * Shows a playlist's songs with title, artist and duration, and plays a tapped song through
 * MusicService before opening the now-playing screen chosen by MusicService.isScreen. It also
 * holds helpers that do not touch the rows: one copies a song list into the local queue table, and
 * another reads names from the local playlist table. Others create, list, fill and prune
 * MediaStore audio playlists. Most state is static (songList, songList_temp, playlistId,
 * clickListener), so the latest constructor or createPlaylist call decides what every instance
 * sees. Long presses are forwarded to the RecyclerViewClickListener given to the constructor.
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
import com.quadabex.music.player.Playlist_Library_Activity;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongAdapter.ViewHolder> {
    /**
     * Static, so all instances share it and each constructor replaces it; rows, playback and
     * removals all use this list.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    /**
     * Written by createPlaylist. It is reset to 0 before the name lookup, then holds the matching
     * or newly inserted playlist's id, or -1 if the new row could not be read back.
     */
    public static long playlistId = 0;
    public static int position_adapter;
    public static ArrayList<HashMap<String, String>> songList_temp = new ArrayList<HashMap<String, String>>();
    public static long playlistremove_Id = 0;
    public static PopupWindow popupWindow2;
    private static RecyclerViewClickListener clickListener;
    Utilities utilities = new Utilities();
    /**
     * Each adapter creates its own MusicService object, used here only for the setList, setSong
     * and playSong sequence.
     */
    private MusicService musicService = new MusicService();
    private Context context;
    private int position;
    private SQLiteDatabase database;

    /**
     * songList and songList_temp end up as the same list object, so a removal through either is
     * visible through the other. playlistremove_Id is unboxed into the static long, so a null
     * Integer throws here.
     */
    public PlaylistSongAdapter(ArrayList<HashMap<String, String>> songList, Integer playlistremove_Id, Context context, RecyclerViewClickListener clickListener) {
        this.songList = songList;
        this.songList_temp = songList;
        this.playlistremove_Id = playlistremove_Id;
        this.context = context;
        this.clickListener = clickListener;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * intValue() selects List.remove(int index). Passing the Integer itself would call
     * remove(Object) and search for an equal element instead.
     */
    public void remove(Integer position) {
        songList.remove(position.intValue());
        notifyItemRemoved(position);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_song_item_n, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setLongClickable(true);
        Utilities.vibrator(holder.itemView.getContext());
        holder.txt_songTitle.setText(songList.get(position).get("songTitle"));
        holder.txt_songArtist.setText(songList.get(position).get("songArtist"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time rather than the bind-time
                // argument, so a click after earlier rows were removed still picks the shown song.
                // NO_POSITION occurs while the row is being removed or rebuilt.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list has to be given before the index, and both before playSong, since the
                // index refers to this list.
                musicService.setList(songList,v.getContext());
                musicService.setSong(position,v.getContext());
                musicService.playSong(v.getContext());
                // isFailed is read after playSong, so a screen opens only when playback did not
                // fail. isScreen values 1 to 4 pick PlayNextActivity, PlayNextActivity2,
                // PlayNextActivity3 or PlayNextActivity4; any other value opens nothing.
                if(MusicService.isFailed==false) {
                    if (MusicService.isScreen == 1) {
                        Intent myIntent = new Intent(v.getContext(), PlayNextActivity.class);
                        myIntent.putExtra("songIndex", position);
                        v.getContext().startActivity(myIntent);
                    } else if (MusicService.isScreen == 2) {
                        Intent myIntent = new Intent(v.getContext(), PlayNextActivity2.class);
                        myIntent.putExtra("songIndex", position);
                        v.getContext().startActivity(myIntent);
                    } else if (MusicService.isScreen == 3) {
                        Intent myIntent = new Intent(v.getContext(), PlayNextActivity3.class);
                        myIntent.putExtra("songIndex", position);
                        v.getContext().startActivity(myIntent);
                    } else if (MusicService.isScreen == 4) {
                        Intent myIntent = new Intent(v.getContext(), PlayNextActivity4.class);
                        myIntent.putExtra("songIndex", position);
                        v.getContext().startActivity(myIntent);
                    }
                }
            }
        });
        // "songTime" must hold a decimal integer of milliseconds, or parseInt throws. substring(2)
        // drops the first two characters of the timer text before display.
        String duration = utilities.milliSecondsToTimer(Integer.parseInt(songList.get(position).get("songTime")));
        holder.txt_songTime.setText(duration.substring(2));
    }


    @Override
    public int getItemCount() {
        return this.songList.size();
    }

    /**
     * Replaces the whole queue table with songList in order. All rows are deleted first, then one
     * row per song is inserted with its title, artist and path. A row that breaks a table
     * constraint is skipped and the remaining songs still go in; an empty list leaves the table
     * empty.
     */
    public void storeList(Context context, final ArrayList<HashMap<String, String>> songList) {
        DBhelper dbhelper = new DBhelper(context);
        SQLiteDatabase myReadableDatabase = dbhelper.getReadableDatabase();
        String Query1 = " delete from queue ";
        myReadableDatabase.execSQL(Query1);
        for (int i = 0; i < songList.size(); i++) {
            HashMap<String, String> songsMap = new HashMap<String, String>();
            songsMap = songList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("songtitle", songsMap.get("songTitle"));
            cv.put("songartist", songsMap.get("songArtist"));
            cv.put("songpath", songsMap.get("songPath"));
            try {
                myReadableDatabase.insertOrThrow("queue", null, cv);
            } catch (SQLiteConstraintException e) {
            }
        }
        myReadableDatabase.close();
    }

    /**
     * Returns one map per row of the playlist table, keyed "playlistName". In SQLite, LIMIT -1
     * means no row limit and OFFSET 3 skips the first three rows, so with five rows only the
     * fourth and fifth come back. The database is closed on both the found and the empty path.
     */
    public ArrayList<HashMap<String, String>> getPlayList(Context context) {
        ArrayList<HashMap<String, String>> playList = new ArrayList<>();
        DBhelper mx1 = new DBhelper(context);
        database = mx1.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT playlistname FROM playlist limit -1 offset 3 ", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> playlistName = new HashMap<>();
                playlistName.put("playlistName", cursor.getString(cursor.getColumnIndex("playlistname")));
                playList.add(playlistName);
            } while (cursor.moveToNext());
            database.close();
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return playList;
    }

    /**
     * Deletes MediaStore audio rows whose DATA column equals absolutePath exactly. The content URI
     * is chosen from the path itself.
     */
    public void DeleteMP3FromMediaStore(Context context, final String absolutePath) {
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(absolutePath);
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
    }

    /**
     * Returns one map per external MediaStore playlist, with "playlistName" and "playlistId", the
     * id read as a string. A null cursor yields an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {
        ArrayList<HashMap<String, String>> all_playlists = new ArrayList<>();
        Uri mUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] mCursorCols = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        Cursor cursor = context.getContentResolver().query(mUri,
                mCursorCols,
                null,
                null,
                null);

        if (cursor != null) {
            int noOfPlaylists = cursor.getCount();

            boolean notLastPlaylist = cursor.moveToFirst();
            while (notLastPlaylist) {
                HashMap<String, String> playlist = new HashMap<>();
                playlist.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                playlist.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                String playlistID = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                String Name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                all_playlists.add(playlist);

                notLastPlaylist = cursor.moveToNext();
            }
            cursor.close();
        }
        return all_playlists;
    }

    /**
     * First looks for an existing playlist whose name matches case-insensitively. On a match it
     * keeps that id in playlistId, shows a notice and returns false without inserting. Otherwise
     * it inserts a playlist with both dates set to now, reads its id back into playlistId and
     * returns true. A null insert URI returns false.
     */
    public boolean createPlaylist(Context context, String playListName) {
        // Reset so that a non-zero value after the loop can only mean a name match was found.
        playlistId = 0;
        String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        Uri mUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mUri,
                new String[]{"*"},
                null,
                null,
                null);

        // The query cursor is used without a null check, so the resolver must return one.
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)).equalsIgnoreCase(playListName)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (playlistId != 0) {
            showTsnack("Playlist with same name exist!");
            return false;
        }

        ContentValues mInserValues = new ContentValues();
        mInserValues.put(MediaStore.Audio.Playlists.NAME, playListName);
        mInserValues.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
        mInserValues.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

        Uri mNewPlaylistUri = context.getContentResolver().insert(mUri, mInserValues);

        if (mNewPlaylistUri != null) {
            playlistId = -1;
            // Queries the new row's own URI sorted by DATE_MODIFIED and takes the last row's id.
            // If that query returns null, playlistId stays -1.
            Cursor c = context.getContentResolver().query(mNewPlaylistUri,
                    projection,
                    null,
                    null,
                    MediaStore.Audio.Playlists.DATE_MODIFIED);

            if (c != null) {
                c.moveToLast();
                playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                c.close();
            }
        }
        String.valueOf(playlistId);
        new StringBuilder().append("Added PlayLIst: ").append(mNewPlaylistUri).toString();
        if (mNewPlaylistUri == null) {
            return false;
        }
        showTsnack("Playlist Created " + playListName);

        return true;
    }

    //For adding a Track
    public boolean addTracksToPlaylist(long playlistId, ArrayList<HashMap<String, String>> songList, Context context) {
        String.valueOf(playlistId);
        int base = 0;
        String[] mCols = new String[]{
                "count(*)",
        };
        Uri mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = context.getContentResolver().query(mUri, mCols, null, null, null);
        cursor.moveToFirst();
        // A count(*) query yields exactly one row, so after moveToFirst the count is in column 0.
        base = cursor.getInt(0);
        cursor.close();

        ContentValues[] allTracks = new ContentValues[songList.size()];

        for (int i = 0; i < songList.size(); i++) {
            allTracks[i] = new ContentValues();
            allTracks[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            allTracks[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songList.get(i).get("songAudioId"));
            String.valueOf(base + i + 1);
            String.valueOf(songList.get(i).get("songAudioId"));

            Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            context.getContentResolver().insert(mUri2, allTracks[i]);
        }
        new StringBuilder().append(songList.size()).append(" track inserted").toString();
        return true;
    }

    //for removing the track of input id
    public static int removeFromPlaylist(Context context, int audioId, long PlaylistId) {
        new StringBuilder().append(audioId).toString();
        String[] mCols = new String[]{
                "count(*)",
        };
        Uri mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", PlaylistId);
        Cursor cursor = context.getContentResolver().query(mUri, mCols, null, null, null);
        int ret = 0;
        cursor.moveToFirst();
        ret = cursor.getInt(0);
        cursor.close();

        ContentValues mCon = new ContentValues();

        int count = context.getContentResolver().delete(
                mUri,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + audioId, // WHERE clause.
                null);
        return count;
    }

    //for displaying timely notifications
    public void showTsnack(String message) {
        TSnackbar snackbar = TSnackbar.make(Playlist_Library_Activity.relativeLayout, message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Unlike remove(Integer), this sends no change notification to the RecyclerView.
     */
    public void removeItemAtPosition(int position) {
        songList.remove(position);
    }

    /**
     * Each row registers itself as its own long-click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView txt_songTitle;
        public TextView txt_songArtist;
        public TextView txt_songTime;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_songTitle = (TextView) itemView.findViewById(R.id.txt_all_song);
            txt_songArtist = (TextView) itemView.findViewById(R.id.txt_all_song_artist);
            txt_songTime = (TextView) itemView.findViewById(R.id.txt_all_song_time);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Forwards the view and its current adapter position to the static clickListener,
            // which is the one from the latest constructor. Returning true consumes the long
            // press, so the row's click listener does not also fire.
            clickListener.recyclerViewListClicked(v, this.getAdapterPosition());
            return true;
        }

    }
}
