/*
 * Lists an album's songs in a RecyclerView and also holds helpers for the app's local queue and
 * playlist tables and for the system MediaStore playlists. Tapping a row hands the whole list and
 * the row index to a MusicService and starts playback. If playback did not fail, it then opens the
 * now-playing screen that MusicService.isScreen selects. A long press goes to the listener given
 * in the constructor. songList, songList_temp, the listener and playlistId are static, so every
 * instance shares them and each new adapter replaces them. createPlaylist leaves a playlist id in
 * playlistId, which a caller can pass to addTracksToPlaylist.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Album_item_Activity_n;
import com.quadabex.music.player.CustomInterface.RecyclerViewClickListener;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.quadabex.music.player.PlayNextActivity;
import com.quadabex.music.player.PlayNextActivity2;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumSongAdapter extends RecyclerView.Adapter<AlbumSongAdapter.ViewHolder> {
    /**
     * This is static, so each constructor call replaces it for all instances, and every instance
     * then shows the most recently passed list.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
    /**
     * After construction this points at the same list object as songList, not a copy, so removals
     * through remove() are visible here too.
     */
    public static ArrayList<HashMap<String, String>> songList_temp = new ArrayList<HashMap<String, String>>();
    /**
     * Used only on a row tap, to hand the list and index to the player and start playback.
     */
    private MusicService musicService = new MusicService();
    private Context context;
    private Utilities utilities = new Utilities();
    public static PopupWindow popupWindow2;
    /**
     * This is static, so the listener from the latest constructor call receives long presses from
     * every instance.
     */
    private static RecyclerViewClickListener clickListener;
    private SQLiteDatabase db;
    public static int position_adapter;
    private int position;
    /**
     * Result slot of createPlaylist. It holds one of these: the id of an existing playlist with
     * the same name; the new playlist's id; -1 if the new row could not be queried; or 0 if the
     * insert returned null.
     */
    public static long playlistId = 0;

    public AlbumSongAdapter(ArrayList<HashMap<String, String>> songlist, Context context,
                            RecyclerViewClickListener itemListener) {
        this.songList = songlist;
        this.songList_temp = songlist;
        this.context = context;
        this.clickListener = itemListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The (int) cast selects List.remove(int index) rather than remove(Object), which would search
     * for an equal element. notifyItemRemoved then updates only that row instead of rebinding the
     * whole list.
     */
    public void remove(Integer position) {
        songList.remove((int) position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_song_item_n, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setLongClickable(true);
        Utilities.vibrator(holder.itemView.getContext());
        holder.txt_songTitle.setText(songList.get(position).get("songTitle"));
        holder.txt_songArtist.setText(songList.get(position).get("songArtist"));
        // songTime is parsed as milliseconds, and Integer.parseInt throws on a missing or
        // non-numeric value. milliSecondsToTimer returns "h:m:ss", so substring(2) drops the
        // leading "0:". For example, 215000 ms gives "0:3:35", which becomes "3:35".
        holder.txt_songTime.setText((utilities.milliSecondsToTimer(
                Integer.parseInt(songList.get(position).get("songTime")))).substring(2));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is re-read at click time because the bound position can be stale
                // after removals. NO_POSITION means the holder is no longer bound, so the tap is
                // ignored.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The order matters: the list is set first, then the index into it is chosen, then
                // playback starts.
                musicService.setList(songList, view.getContext());
                musicService.setSong(position, view.getContext());
                musicService.playSong(view.getContext());
                // This is checked right after playSong. When the flag is set, no screen opens.
                if (!MusicService.isFailed) {
                    // isScreen chooses one of four now-playing activities, each given the tapped
                    // index as "songIndex". Any other value opens nothing, though playback has
                    // already started.
                    if (MusicService.isScreen == 1) {
                        Intent mNextActivity = new Intent(view.getContext(), PlayNextActivity.class);
                        mNextActivity.putExtra("songIndex", position);
                        view.getContext().startActivity(mNextActivity);
                    } else if (MusicService.isScreen == 2) {
                        Intent mNextActivity = new Intent(view.getContext(), PlayNextActivity2.class);
                        mNextActivity.putExtra("songIndex", position);
                        view.getContext().startActivity(mNextActivity);
                    } else if (MusicService.isScreen == 3) {
                        Intent mNextActivity = new Intent(view.getContext(), PlayNextActivity3.class);
                        mNextActivity.putExtra("songIndex", position);
                        view.getContext().startActivity(mNextActivity);
                    } else if (MusicService.isScreen == 4) {
                        Intent mNextActivity = new Intent(view.getContext(), PlayNextActivity4.class);
                        mNextActivity.putExtra("songIndex", position);
                        view.getContext().startActivity(mNextActivity);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * Caches the three text views of a row and routes long presses to the shared static listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnLongClickListener {
        public TextView txt_songTitle, txt_songArtist, txt_songTime;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_songTitle = (TextView) itemView.findViewById(R.id.txt_all_song);
            txt_songArtist = (TextView) itemView.findViewById(R.id.txt_all_song_artist);
            txt_songTime = (TextView) itemView.findViewById(R.id.txt_all_song_time);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) if the holder has been unbound, so the
            // listener may receive -1.
            clickListener.recyclerViewListClicked(view, this.getAdapterPosition());
            // Returning true consumes the long press, so the view does not also treat it as a
            // click on release.
            return true;
        }
    }

    /**
     * Replaces the contents of the queue table with the title, artist and path of each song, in
     * list order.
     */
    public void storeList(Context context, ArrayList<HashMap<String, String>> songList) {
        SQLiteDatabase db = new DBhelper(context).getReadableDatabase();
        // The old queue is cleared first so the table mirrors only this list.
        db.execSQL(" delete from queue ");
        for (int count = 0; count < songList.size(); count++) {
            HashMap<String, String> song = new HashMap<String, String>();
            song = songList.get(count);
            ContentValues values = new ContentValues();
            values.put("songtitle", song.get("songTitle"));
            values.put("songartist", song.get("songArtist"));
            values.put("songpath", song.get("songPath"));
            try {
                // A row rejected by a constraint on the queue table is skipped, and the remaining
                // songs are still stored.
                db.insertOrThrow("queue", null, values);
            } catch (SQLiteConstraintException sqle) {
            }
        }
        db.close();
    }

    public ArrayList<HashMap<String, String>> getPlayList(Context context) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        db = new DBhelper(context).getReadableDatabase();
        // In SQLite a negative LIMIT means no upper bound, so this returns every playlist row
        // after the first three. For example, five rows yield the last two.
        Cursor cursor = db.rawQuery("SELECT playlistname FROM playlist limit -1 offset 3 ", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("playlistName", cursor.getString(cursor.getColumnIndex("playlistname")));
                songsList.add(song);
            }
            while (cursor.moveToNext());
            // Both branches close the cursor and the database. An empty or null result returns an
            // empty list.
            db.close();
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return songsList;
    }

    /**
     * Deletes the MediaStore row whose DATA column equals the given path. getContentUriForPath
     * picks the internal or external volume URI from that path.
     */
    public void DeleteMP3FromMediaStore(Context context, String mfile) {
        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(mfile);
        context.getContentResolver().delete(mUri,
                MediaStore.MediaColumns.DATA + "=?", new String[]{mfile});
    }

    /**
     * Returns each system playlist as a map with its name and its id as strings. A null cursor
     * gives an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {
        ArrayList<HashMap<String, String>> playList = new ArrayList<HashMap<String, String>>();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        Cursor cursor = context.getContentResolver().query(playlistUri, projection, null, null, null);

        if (cursor != null) {
            Log.d("playlist cursor count=", "" + cursor.getCount());

            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                HashMap<String, String> song = new HashMap<String, String>();

                // Using cursor.getColumnIndex() is better than using hardcoded
                // 0,1,2,3...
                // Try to avoid of using Magic numbers
                song.put("playlistName", cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                song.put("playlistId", cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Playlists._ID)));
                playList.add(song);
            }
            cursor.close();
        }
        return playList;
    }

    /**
     * First scans the existing system playlists for a case-insensitive name match. A match shows a
     * snackbar and returns false. Otherwise it inserts a new playlist, reads back its id into
     * playlistId, and returns whether the insert produced a URI.
     */
    public boolean createPlaylist(Context context, String playlistName) {
        String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        playlistId = 0;
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // A projection of "*" requests all columns, so NAME and _ID are both available to the scan
        // below.
        String where = "*";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                where}, null, null, null);
        if (cursor.moveToFirst()) {
            Log.i("Album Activity Cursor", "Executed");
            do {
                String name = (cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                // The scan stops at the first match. For example, "rock" matches an existing
                // "Rock" and leaves that playlist's id in playlistId.
                if (name.equalsIgnoreCase(playlistName)) {
                    playlistId = (cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Playlists._ID)));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (playlistId != 0) {
            showTsnack("" +
                    "Playlist with same name exist!");
            return false;
        }

        Log.d("CREATING PLAYLIST: ", playlistName);

        ContentValues playlistDetails = new ContentValues();
        playlistDetails.put(MediaStore.Audio.Playlists.NAME, playlistName);

        playlistDetails.put(MediaStore.Audio.Playlists.DATE_ADDED, System
                .currentTimeMillis());

        playlistDetails.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System
                .currentTimeMillis());

        Uri playlistCreated = context.getContentResolver().insert(uri,
                playlistDetails);

        // The returned URI is queried and the _ID of its last row, ordered by DATE_MODIFIED,
        // becomes playlistId. This replaces the -1 set just before when a cursor comes back.
        if (playlistCreated != null) {
            playlistId = -1;
            Cursor c = context.getContentResolver().query(playlistCreated,
                    projection, null, null,
                    MediaStore.Audio.Playlists.DATE_MODIFIED);

            if (c != null) {
                c.moveToLast();
                playlistId = c.getInt(c
                        .getColumnIndex(MediaStore.Audio.Playlists._ID));
                c.close();
            }
        }
        Log.i("Playlist ID:", String.valueOf(playlistId));
        Log.d("Creating Playlist", "Added PlayLIst: " + playlistCreated);
        if (playlistCreated == null) {
            return false;
        }
        // The success snackbar appears only after a non-null insert result.
        showTsnack("Playlist created " + playlistName);
        return  true;
    }

    /**
     * Appends tracks after the playlist's current members, giving each the next play order. The
     * method returns true once the loop ends.
     */
    public boolean addTracksToPlaylist(long playlistId,
                                       ArrayList<HashMap<String, String>> audioFiles, Context context) {
        Log.i("Playlist ID Loop", String.valueOf(playlistId));
        String[] projection = new String[]{"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
                playlistId);
        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        cursor.moveToFirst();
        // base is the current member count, so new tracks get play orders base+1, base+2, and so
        // on. For example, 4 existing members and 2 songs give orders 5 and 6.
        int base = cursor.getInt(0);
        cursor.close();
        ContentValues contentValues[] = new ContentValues[audioFiles.size()];

        for (int i = 0; i < audioFiles.size(); i++) {
            contentValues[i] = new ContentValues();
            contentValues[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    base + i + 1);
            contentValues[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    audioFiles.get(i).get("songAudioId"));
            Log.i("Insert song Playlist1", String.valueOf(base + i + 1));
            Log.i("Insert song Playlist2", String.valueOf(audioFiles.get(i).get("songAudioId")));
            Uri resultUri = MediaStore.Audio.Playlists.Members.getContentUri(
                    "external", playlistId);
            // Each member is inserted separately, and the returned URI is not checked.
            context.getContentResolver().insert(resultUri, contentValues[i]);
        }
        Log.i("Create Playlist", "" + audioFiles.size() + " track inserted");
        return  true;
    }

    /**
     * Shows a short message through a snackbar attached to the album screen's static
     * coordinatorLayout, so it needs that screen's layout to be set.
     */
    public void showTsnack(String mess) {
        TSnackbar snackbar1 = TSnackbar
                .make(Album_item_Activity_n.coordinatorLayout, mess, TSnackbar.LENGTH_SHORT);
        snackbar1.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar1.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar1.show();
    }


}
