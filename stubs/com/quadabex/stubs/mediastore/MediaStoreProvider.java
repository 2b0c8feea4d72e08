/*
 * Stands in for the device's MediaStore provider (authority "media"), which Robolectric lacks.
 * Like the device's media scanner it looks at the audio files on external storage on every query:
 * a WAV file's LIST/INFO tags give title (INAM), artist (IART), album (IPRD) and genre (IGNR),
 * its header the duration; untagged files get their file name as title, "<unknown>" as artist and
 * their folder's name as album. It serves the tables the app reads: audio/media, audio/genres,
 * audio/genres/<id>/members, and audio/albumart/<album id> (the folder.jpg beside the album's
 * files, as the scanner takes folder art). Playlists (audio/playlists, audio/playlists/<id>,
 * audio/playlists/<id>/members) are kept, like the device keeps them, in a database of their own
 * that outlives each scan. Register it in a test with
 *     Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 */
package com.quadabex.stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.size() == 3 && path.get(2).equals("genres") ? "genres" : "audio";
        List<String> args = new ArrayList<>();
        if (path.size() == 5 && path.get(2).equals("genres") && path.get(4).equals("members")) {
            args.add(path.get(3));
            selection = "genre_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
        } else if (path.size() > 2 && path.get(2).equals("playlists")) {
            table = path.size() == 5 ? "members" : "store.playlists";
            if (path.size() > 3) {
                args.add(path.get(3));
                selection = (path.size() == 5 ? "playlist_id" : "_id") + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
            }
        } else if (path.size() != 3 || !(path.get(2).equals("media") || path.get(2).equals("genres"))) {
            // Every unknown path gives a null cursor here; the device's provider rejects URIs it
            // does not know by throwing.
            return null;
        }
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        SQLiteDatabase db = scan();
        Cursor rows = db.query(table, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
        // The rows are copied out, so the scan's database can be closed now.
        MatrixCursor result = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
            }
            result.addRow(row);
        }
        rows.close();
        db.close();
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        // Only a folder.jpg beside the album's first file is served here; the device's provider
        // can also serve cover art embedded in the audio files.
        if (path.size() == 4 && path.get(2).equals("albumart")) {
            SQLiteDatabase db = scan();
            Cursor cursor = db.rawQuery("SELECT _data FROM audio WHERE album_id = ?", new String[]{path.get(3)});
            File art = cursor.moveToFirst() ? new File(new File(cursor.getString(0)).getParentFile(), "folder.jpg") : null;
            cursor.close();
            db.close();
            if (art != null && art.exists()) {
                return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * Builds the tables from the audio files now on external storage, in path order, so a file
     * keeps its _id while the files stay the same.
     */
    private SQLiteDatabase scan() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, album_key TEXT, duration INTEGER, track INTEGER, date_added INTEGER,"
                + " is_music INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
        store().close();
        db.execSQL("ATTACH DATABASE ? AS store", new Object[]{getContext().getDatabasePath("playlists.db").getPath()});
        db.execSQL("CREATE TEMP VIEW members AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title, a._data,"
                + " a.artist, a.artist_id, a.album, a.album_id, a.duration FROM store.members m JOIN audio a ON a._id = m.audio_id");
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        for (File file : files) {
            String[] tags = readTags(file);
            String album = tags[2] != null ? tags[2] : file.getParentFile().getName();
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", tags[0] != null ? tags[0] : file.getName().replaceFirst("\\.[^.]*$", ""));
            values.put("artist", tags[1] != null ? tags[1] : "<unknown>");
            values.put("artist_id", idOf(db, "artists", "artist", values.getAsString("artist")));
            values.put("album", album);
            values.put("album_id", idOf(db, "albums", "album", album));
            // The album key here is just the lowercased album name, while the device's provider
            // stores the collation key of MediaStore.Audio.keyFor, so the two kinds of key need
            // not compare equal.
            values.put("album_key", album.toLowerCase());
            values.put("duration", Long.parseLong(tags[4]));
            values.put("date_added", file.lastModified() / 1000);
            // Every file counts as music and track is never set here, whereas the device's scanner
            // takes the track number from the file's tags.
            values.put("is_music", 1);
            if (tags[3] != null) {
                values.put("genre_id", idOf(db, "genres", "name", tags[3]));
            }
            // Ids come from insertion order in a fresh database on each scan. Adding or removing a
            // file earlier in path order renumbers the files after it, and a playlist member's
            // audio_id can then point at another file; the device's provider keeps an id for as
            // long as its row exists.
            db.insert("audio", null, values);
        }
        return db;
    }

    private static long idOf(SQLiteDatabase db, String table, String column, String name) {
        ContentValues values = new ContentValues();
        values.put(column, name);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Cursor cursor = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + " = ?", new String[]{name});
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().toLowerCase().matches(".*\\.(wav|mp3|ogg|m4a|flac)")) {
                files.add(child);
            }
        }
    }

    /**
     * Returns title, artist, album, genre (null when untagged) and the duration in ms ("0" for
     * anything but a readable WAV file).
     */
    private static String[] readTags(File file) {
        // Only WAV files yield tags or a duration here. The device's scanner also reads MP3, Ogg,
        // M4A and FLAC metadata, so those files get a duration of 0 and a title from the file
        // name.
        String[] tags = {null, null, null, null, "0"};
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!new String(id, "US-ASCII").equals("RIFF")) {
                return tags;
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if (chunk.equals("data") && byteRate > 0) {
                    tags[4] = String.valueOf(size * 1000 / byteRate);
                } else if (chunk.equals("LIST")) {
                    in.readFully(id);
                    while (in.getFilePointer() + 8 <= next) {
                        in.readFully(id);
                        int length = Integer.reverseBytes(in.readInt());
                        byte[] text = new byte[length];
                        in.readFully(text);
                        in.skipBytes(length & 1);
                        int slot = Arrays.asList("INAM", "IART", "IPRD", "IGNR").indexOf(new String(id, "US-ASCII"));
                        if (slot >= 0) {
                            tags[slot] = new String(text, "UTF-8").replace("\0", "");
                        }
                    }
                }
                in.seek(next);
            }
        } catch (Exception ignored) {
        }
        return tags;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI here; the device's provider gives a MIME type for its audio and
        // playlist URIs.
        return null;
    }

    /** The playlists' own database: playlists and their members, which point at audio ids. */
    private SQLiteDatabase store() {
        File file = getContext().getDatabasePath("playlists.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase store = SQLiteDatabase.openOrCreateDatabase(file, null);
        store.execSQL("CREATE TABLE IF NOT EXISTS playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER,"
                + " date_modified INTEGER)");
        store.execSQL("CREATE TABLE IF NOT EXISTS members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        return store;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !path.get(2).equals("playlists")) {
            return null;
        }
        values = new ContentValues(values);
        if (path.size() == 5) {
            values.put("playlist_id", path.get(3));
        }
        SQLiteDatabase store = store();
        long id = store.insert(path.size() == 5 ? "members" : "playlists", null, values);
        store.close();
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        // Deleting audio rows returns 0 here and removes nothing; the device's provider deletes
        // the matching media rows.
        if (path.size() < 3 || !path.get(2).equals("playlists")) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        if (path.size() == 5) {
            args.add(path.get(3));
            selection = "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        SQLiteDatabase store = store();
        if (path.size() == 3) {
            store.execSQL("DELETE FROM members WHERE playlist_id IN (SELECT _id FROM playlists"
                    + (selection == null ? "" : " WHERE " + selection) + ")", args.toArray());
        }
        int count = store.delete(path.size() == 5 ? "members" : "playlists", selection, args.toArray(new String[0]));
        store.close();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        // Only updates to whole playlist rows take effect. Member updates, such as the ones
        // Playlists.Members.moveItem makes on the device, and audio updates change nothing and
        // return 0 here.
        if (path.size() != 3 || !path.get(2).equals("playlists")) {
            return 0;
        }
        SQLiteDatabase store = store();
        int count = store.update("playlists", values, selection, selectionArgs);
        store.close();
        return count;
    }
}
