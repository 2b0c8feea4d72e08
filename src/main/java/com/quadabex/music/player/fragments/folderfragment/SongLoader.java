/*
 * Looks up one file in the external audio media store by its exact path. It returns the title,
 * artist, album, duration and path as a string map, or an empty map when nothing matches or the
 * query returns no cursor.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

/** SongLoader
    Retrieves song information for a file from the media store.
 */
public class SongLoader {
    public static HashMap<String, String> querySongInfo(String filePath, final Context context){
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The path goes in as a bound argument for the DATA column, so it is matched exactly and
        // kept separate from the SQL text.
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] projection = new String[]{ MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID };
        Cursor cursor = resolver.query(uri, projection, selection, new String[]{ filePath }, MediaStore.Audio.Media.TITLE + " ASC");
        if(cursor == null || cursor.getCount() <= 0){
            if(cursor != null) cursor.close();
            return new HashMap<>();
        }else{ HashMap<String, String> details = new HashMap<>();
               // Only the first row is read; the map keys are songTitle, songArtist, songAlbum,
               // songTime and songPath, with songTime holding the duration column as text.
               if(cursor.moveToFirst()){ int duration = cursor.getInt(4);
               details.put("songTitle", cursor.getString(1));
               details.put("songArtist", cursor.getString(2));
               details.put("songAlbum", cursor.getString(3));
               details.put("songTime", cursor.getString(4));
               details.put("songPath", filePath); }
               cursor.close();
               cursor.close();
               return details; }}
}
