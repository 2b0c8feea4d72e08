/*
 * Scans the device's external audio MediaStore and mirrors it both into a static in-memory list of
 * string maps and into the app's songListRecord table. The activity part adds nothing beyond the
 * default onCreate; the static getPlayList does the work and needs only a Context. Each call wipes
 * the table before refilling, so repeated calls do not pile up rows. The same static list object
 * is returned every time, so a caller holding it sees it change on the next call.
 */
package com.quadabex.music.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsManagers extends AppCompatActivity {
    /**
     * Every call to getPlayList returns this one instance.
     */
    private static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private static SQLiteDatabase db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds songListRecord from the device's external audio store and returns the shared static
     * songsList. songsList is static and is cleared here, so it holds only the songs found in
     * this pass.
     */
    public static ArrayList<HashMap<String, String>> getPlayList(Context context) {
        songsList.clear();
        db = new DBhelper(context).getReadableDatabase();
        // The table is emptied before the scan so it holds only the songs found in this pass.
        db.execSQL("delete from songListRecord");
        db.close();
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection requests every column, which the title, artist, path and album reads
        // below need.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
        // A null cursor or an empty result skips the loop; the list is then returned empty.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            int titleColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ARTIST);
            int albumidColumn = musicCursor.getColumnIndex
                    (android.provider.MediaStore.Audio.Media.ALBUM_ID);
            // Despite its name, this index reads DATA, the audio file's path, which is stored as
            // songPath.
            int imagepath = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
            int albumKEY = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_KEY);
            int albumtitle = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
            int albumart = musicCursor.getColumnIndex("album_art");

            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                long thisAlbumId = musicCursor.getLong(albumidColumn);
                String thisAlbumArt = musicCursor.getString(imagepath);
                String thisAlbumKEY = musicCursor.getString(albumKEY);
                String thisAlbumTitle = musicCursor.getString(albumtitle);
                HashMap<String, String> song = new HashMap<String, String>();
                // Each map carries only title, path and album; the artist goes only to the table.
                song.put("songTitle", thisTitle);
                song.put("songPath", thisAlbumArt);
                song.put("songAlbum",thisAlbumTitle);
                songsList.add(song);

                // A fresh database handle is opened and closed around each insert. insert returns
                // -1 on failure, which is not checked, so a rejected row is missing from the table
                // but still present in the list.
                db = new DBhelper(context).getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("songtitle", thisTitle);
                values.put("songartist", thisArtist);
                values.put("songpath", thisAlbumArt);
                values.put("songalbum", thisAlbumTitle);
                db.insert("songListRecord", null, values);
                db.close();

            }
            while (musicCursor.moveToNext());
        }
        // The cursor is closed even when the result was empty.
        if (musicCursor != null) {
            musicCursor.close();
        }
        return songsList;
    }
}
