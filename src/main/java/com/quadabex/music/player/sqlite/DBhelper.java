/*
 * Creates and versions the app's SQLite database. It holds a song record table, recent-song and
 * queue tables, a playlist table seeded with three built-in playlists, and an equalizer preset
 * table seeded with fourteen presets. SQLiteOpenHelper calls onCreate on the first open and
 * onUpgrade when the stored version is below 3. onUpgrade drops every table and rebuilds them, so
 * all stored rows are lost. insertPreset writes one preset row, and AsyncSaveDefaultPreset repeats
 * the preset seeding on a background thread.
 */
package com.quadabex.music.player.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

public class DBhelper extends SQLiteOpenHelper {


    /**
     * These are the names of the three seeded playlist rows. Only onCreate reads them, so changing
     * one affects only databases created afterwards.
     */
    public String recentlyAddedName = "Recently Added";
    public String mostPlayedName = "Most Played";
    public String recentlyPlayedName = "Recently Played";

    public Context mContext;

    public DBhelper(Context context) {
        // Opens songdatabase.db with the default cursor factory at schema version 3. Raising the
        // number makes the next open run onUpgrade, which recreates every table empty apart from
        // the seeds.
        super(context, "songdatabase.db", null, 3);
        mContext = context;


    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // songpath is unique, so a file path can appear only once in songListRecord, and an insert
        // that repeats a path fails with a constraint error.
        db.execSQL(" create table  "
                + "songListRecord"
                + "  ( "
                + " songtitle "
                + " varchar " + ","

                + " songpath "

                + " " + "varchar unique, songartist varchar , songalbum varchar , songgenres varchar , most int , recent int , date int , songtime long, songaudioid long "

                + ") ; ");


        // recentsong and queue make songtitle unique rather than the path, so two files that share
        // a title cannot both be stored in either table.
        db.execSQL(" create table recentsong ( songtitle  varchar unique, songpath  varchar , songartist varchar , songalbum varchar , songgenres varchar ) ; ");

        db.execSQL(" create table " + "queue" + " ( songtitle  varchar unique, songpath  varchar , songartist varchar , songalbum varchar , songgenres varchar) ; ");

        String createQuerytable5 = " create table " + "playlist" +
                "(" +
                "playlistname" + " varchar unique" +
                ")";
        db.execSQL(createQuerytable5);
        ContentValues recent = new ContentValues();
        ContentValues most = new ContentValues();
        ContentValues recentPlayed = new ContentValues();

        recent.put("playlistname", recentlyAddedName);
        most.put("playlistname", mostPlayedName);
        recentPlayed.put("playlistname", recentlyPlayedName);

        // Rows get rowids in this order: Recently Added, Recently Played, Most Played. A duplicate
        // name would throw and skip the remaining inserts, but the table was just created and the
        // three names differ.
        try {
            db.insertOrThrow("playlist", null, recent);
            db.insertOrThrow("playlist", null, recentPlayed);
            db.insertOrThrow("playlist", null, most);
        } catch (SQLiteConstraintException e) {
        }

        // preset_name is unique, so each preset name can exist only once. The band columns are
        // varchar, so under SQLite type affinity the ints from insertPreset are stored as text.
        db.execSQL(" create table EqualizerPresetsTable(preset_name varchar unique ,eq_50_hz varchar,eq_130_hz varchar,eq_320_hz varchar,eq_800_hz varchar,eq_2000_hz varchar,eq_5000_hz varchar,eq_12500_hz varchar,counter integer )");
        // Seeds fourteen presets whose counter runs from 1 to 14 in insertion order.
        insertPreset(db, mContext, "Current", 0, 0, 0, 0, 0, 0, 0, 1);
        insertPreset(db, mContext, "Flat", 16, 16, 16, 16, 16, 16, 16, 2);
        insertPreset(db, mContext, "Classical", 16, 16, 16, 16, 16, 9, 9, 3);
        insertPreset(db, mContext, "Club", 16, 16, 24, 21, 21, 19, 16, 4);
        insertPreset(db, mContext, "Dance", 26, 24, 18, 16, 16, 9, 9, 5);
        insertPreset(db, mContext, "Full Bass", 8, 26, 26, 22, 18, 8, 6, 6);
        insertPreset(db, mContext, "Full B & T", 23, 22, 16, 9, 12, 24, 27, 7);
        insertPreset(db, mContext, "Full Treble", 6, 6, 6, 12, 18, 28, 28, 8);
        insertPreset(db, mContext, "Live", 11, 16, 20, 22, 22, 20, 18, 9);
        insertPreset(db, mContext, "Party", 21, 21, 16, 16, 16, 21, 21, 10);
        insertPreset(db, mContext, "Pop", 14, 21, 23, 24, 22, 14, 14, 11);
        insertPreset(db, mContext, "Rock", 24, 21, 10, 8, 13, 25, 26, 12);
        insertPreset(db, mContext, "Xtream", 20, 21, 15, 3, 13, 18, 21, 13);
        insertPreset(db, mContext, "Jazz", 20, 18, 19, 14, 16, 17, 21, 14);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever oldVersion is, which discards all rows, including any added
        // after creation.
        db.execSQL(" drop table if exists " + "songListRecord" + " ");
        db.execSQL(" drop table if exists " + "recentsong" + " ");
        db.execSQL(" drop table if exists " + "queue" + " ");
        db.execSQL(" drop table if exists " + "playlist" + " ");


        db.execSQL(" drop table if exists EqualizerPresetsTable");

        // Reusing onCreate keeps the schema in one place and restores the built-in playlists and
        // presets.
        onCreate(db);
    }

    /**
     * Stores the band values and counter as given, with no range check.
     */
    public void insertPreset(SQLiteDatabase db, Context context, String presetName, int eq50Hz, int eq130Hz, int eq320Hz, int eq800Hz, int eq2000Hz, int eq5000Hz, int eq12500Hz, int counter) {
        ContentValues values = new ContentValues();

        values.put("preset_name", presetName);

        values.put("eq_50_hz", eq50Hz);
        values.put("eq_130_hz", eq130Hz);
        values.put("eq_320_hz", eq320Hz);
        values.put("eq_800_hz", eq800Hz);
        values.put("eq_2000_hz", eq2000Hz);
        values.put("eq_5000_hz", eq5000Hz);
        values.put("eq_12500_hz", eq12500Hz);
        values.put("counter", counter);
        // Any failure, including a duplicate preset_name, is printed and swallowed. The caller
        // cannot tell whether the row was written, and an existing preset is never overwritten.
        try {
            db.insertOrThrow("EqualizerPresetsTable", null, values);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an inner class, so it must be created through a DBhelper instance. Its context field
     * must be set before execute, because doInBackground opens the database with it.
     */
    public class AsyncSaveDefaultPreset extends AsyncTask<Boolean, Boolean, Boolean> {

        public Context context;

        @Override
        public Boolean doInBackground(Boolean... params) {
            // If the file does not exist yet, opening it runs onCreate, which seeds the presets
            // first. The calls below then fail on the unique name, so only presets missing by name
            // are written back.
            DBhelper dBhelper = new DBhelper(context);
            // getReadableDatabase normally returns a writable database, and the inserts rely on
            // that.
            SQLiteDatabase db = dBhelper.getReadableDatabase();
            insertPreset(db, context, "Current", 0, 0, 0, 0, 0, 0, 0, 1);
            insertPreset(db, context, "Flat", 16, 16, 16, 16, 16, 16, 16, 2);
            insertPreset(db, context, "Classical", 16, 16, 16, 16, 16, 9, 9, 3);
            insertPreset(db, context, "Club", 16, 16, 24, 21, 21, 19, 16, 4);
            insertPreset(db, context, "Dance", 26, 24, 18, 16, 16, 9, 9, 5);
            insertPreset(db, context, "Full Bass", 8, 26, 26, 22, 18, 8, 6, 6);
            insertPreset(db, context, "Full B & T", 23, 22, 16, 9, 12, 24, 27, 7);
            insertPreset(db, context, "Full Treble", 6, 6, 6, 12, 18, 28, 28, 8);
            insertPreset(db, context, "Live", 11, 16, 20, 22, 22, 20, 18, 9);
            insertPreset(db, context, "Party", 21, 21, 16, 16, 16, 21, 21, 10);
            insertPreset(db, context, "Pop", 14, 21, 23, 24, 22, 14, 14, 11);
            insertPreset(db, context, "Rock", 24, 21, 10, 8, 13, 25, 26, 12);
            insertPreset(db, context, "Xtream", 20, 21, 15, 3, 13, 18, 21, 13);
            insertPreset(db, context, "Jazz", 20, 18, 19, 14, 16, 17, 21, 14);
            // Closes the connection opened here. The task always returns null, so onPostExecute
            // receives null.
            dBhelper.close();

            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }
}
