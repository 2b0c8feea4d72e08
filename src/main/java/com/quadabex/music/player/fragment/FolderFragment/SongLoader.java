/*
 * Reads song rows from the Android MediaStore external audio table. It turns them into string maps
 * keyed songTitle, songArtist, songAlbum, songTime and songPath, or into arrays of row ids. Most
 * queries go through querySongs, which always limits rows to music with a non-empty title and adds
 * the caller's filter; makeSongCursor supplies the sort order from
 * Utils.getInstance(context).getSongSortOrder(). The cursor converters read columns by position,
 * so they depend on the projection order _id, title, artist, album, duration, and each one closes
 * the cursor it is given.
 */
package com.quadabex.music.player.fragment.FolderFragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongLoader {

    /**
     * A shared zero-length result returned for a null cursor, so callers get an empty array rather
     * than null.
     */
    private static final long[] emptyIds = new long[0];

    /**
     * Walks every row and reads columns 1 to 4, which are title, artist, album and duration in the
     * querySongs projection; column 0, the _id, is skipped. Every map gets the same path, and the
     * callers in this class pass null. A null or empty cursor gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getSongsForCursor(Cursor cursor, String path) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        if ((cursor != null) && (cursor.moveToFirst()))
            do {
                HashMap<String, String> mDetails = new HashMap<String, String>();
                mDetails.put("songTitle", cursor.getString(1));
                mDetails.put("songArtist", cursor.getString(2));
                mDetails.put("songAlbum", cursor.getString(3));
                mDetails.put("songTime", cursor.getString(4));
                mDetails.put("songPath", path);
                arrayList.add(mDetails);
            } while (cursor.moveToNext());

        if (cursor != null)
            cursor.close();
        return arrayList;
    }

    /**
     * Reads only the first row into one map, using the same column positions. A null or empty
     * cursor gives an empty map.
     */
    public static HashMap<String, String> getSongForCursor(Cursor cursor, String path) {
        HashMap<String, String> tracks = new HashMap<String, String>();
        if ((cursor != null) && (cursor.moveToFirst())){
            cursor.getInt(4);
            tracks.put("songTitle", cursor.getString(1));
            tracks.put("songArtist", cursor.getString(2));
            tracks.put("songAlbum", cursor.getString(3));
            tracks.put("songTime", cursor.getString(4));
            tracks.put("songPath", path);
        }
        if (cursor != null)
            cursor.close();
        return tracks;
    }

    /**
     * Copies one id per row into an array sized by getCount. The playlist-member audio_id column
     * is used when present, otherwise _id. The querySongs projection has no audio_id, so its
     * cursors take the _id fallback. An empty cursor gives a zero-length array.
     */
    public static final long[] getSongListForCursor(Cursor cursor) {
        if (cursor == null) {
            return emptyIds;
        }
        int len = cursor.getCount();
        long[] list = new long[len];
        cursor.moveToFirst();
        int colIdx;
        try {
            colIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (IllegalArgumentException ex) {
            colIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }
        for (int i = 0; i < len; i++) {
            list[i] = cursor.getLong(colIdx);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Looks up rows whose DATA column equals songPath exactly; if several match, the first by
     * ascending title is used. The given path is stored as songPath, and no match gives an empty
     * map.
     */
    public static HashMap<String, String> getSongFromPath(String songPath, Context context) {
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String SELECTION = MediaStore.Audio.Media.DATA + "=?";
        String[] SELECTION_ARGS = new String[]{songPath};
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID,
        };
        Cursor cursor = musicResolver.query(musicUri, projection, SELECTION, SELECTION_ARGS,
                MediaStore.Audio.Media.TITLE + " ASC");

        if (cursor != null && cursor.getCount() > 0) {
            HashMap<String, String> song = SongLoader.
                    getSongForCursor(cursor, songPath);
            cursor.close();
            return song;
        } else {
            if (cursor != null)
                cursor.close();
            return new HashMap<String, String>();
        }

    }
    
    

    /**
     * Adds no filter beyond the base one in querySongs, and songPath is null in every map.
     */
    public static ArrayList<HashMap<String, String>> getAllSongs(Context context) {
        return getSongsForCursor(makeSongCursor(context, null, null), null);
    }

    /**
     * Prefix match on DATA: a path of /Music gives the pattern /Music%, which matches files in
     * /Music and below. The sort order is null, so the provider's default order applies.
     */
    public static long[] getSongListInFolder(Context context, String path) {
        String PATH_WHERE = MediaStore.Audio.Media.DATA + " LIKE ?";
        String[] whereVal = {path + "%"};
        String where = PATH_WHERE;
        return getSongListForCursor(querySongs(context, where, whereVal, null));
    }

    public static HashMap<String, String> getSongForID(Context context, long id) {
        // The id is a long, so the selection built by string concatenation holds only digits and
        // an optional minus sign.
        return getSongForCursor(makeSongCursor(context, "_id=" + String.valueOf(id), null), null);
    }

    /**
     * First takes titles that start with searchString. Only if there are fewer than maxResults
     * does it add titles that contain it after at least one character (LIKE's _ wildcard) but do
     * not start with it, so a row from the first query is not added again. Example: maxResults 5,
     * 3 prefix hits and 4 inner hits give 7, which are cut to the first 5. A negative maxResults
     * makes subList throw.
     */
    public static List<HashMap<String,String>> searchSongs(Context context, String searchString, int maxResults) {
        List<HashMap<String,String>> results =
                getSongsForCursor(makeSongCursor(context, "title LIKE ?", new String[]{searchString + "%"}),null);
        if(results.size() < maxResults) {
            results.addAll(getSongsForCursor(makeSongCursor(context, "title LIKE ? AND title NOT LIKE ?", new String[]{
                    "%_" + searchString + "%", searchString + "%"}), null));
        }
        return results.size() < maxResults ? results : results.subList(0, maxResults);
    }

    public static Cursor makeSongCursor(Context context, String selection, String[] paramArrayOfString) {
        return querySongs(context, selection, paramArrayOfString, Utils.getInstance(context).getSongSortOrder());
    }

    private static Cursor querySongs(Context context, String selection, String[] paramArrayOfString, String sortOrder) {
        String[] projection = new String[]{
                "_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id"
        };
        // Every query keeps this base filter. A caller filter is joined with AND, and its ?
        // placeholders are bound from paramArrayOfString.
        String selectionStatement = "is_music=1 AND title != ''";
        if (!TextUtils.isEmpty(selection)) {
            selectionStatement = selectionStatement + " AND " + selection;
        }
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionStatement, paramArrayOfString, sortOrder);
    }

    public static HashMap<String, String> songFromFile(String path) {
        HashMap<String, String> map = new HashMap<String, String>();
        return map;
    }



}
