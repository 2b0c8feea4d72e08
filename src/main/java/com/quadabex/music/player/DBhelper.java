/*
 * Defines the app's SQLite schema (a song record table, recent-song and queue tables, a
 * playlist-name table and an equalizer preset table) and seeds it with three playlist names and
 * thirteen equalizer presets when the database is first built. SQLiteOpenHelper calls onCreate on
 * the first open, and calls onUpgrade when the version given to the constructor is higher than the
 * stored one. onUpgrade drops all five tables and reruns onCreate. Both onCreate and the inner
 * AsyncTask insert presets through addNewEQPreset, whose unique preset_name makes a repeated
 * preset insert fail without changing the stored row.
 */
package com.quadabex.music.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

@SuppressWarnings("ALL")
public class DBhelper extends SQLiteOpenHelper {
    /**
     * Kept so onCreate, which receives no context, can pass one on to addNewEQPreset.
     */
    public Context mContext;
    /**
     * Default playlist names written into the playlist table by onCreate.
     */
    public String recently_added = "Recently Added";
    public String Most_played = "Most Played";
    public String Recently_played = "Recently Played";

    public DBhelper(Context context) {
        // Schema version 2: raising this number makes SQLiteOpenHelper run onUpgrade, which wipes
        // all stored data.
        super(context, DATABASE_NAME, null, 2);
        mContext = context;

    }

    public static final String DATABASE_NAME = "songdatabase.db";

    /**
     * The surrounding spaces act as SQL whitespace when names are glued together without
     * separators, e.g. KEY_SONGARTIST + TYPE yields " songartist varchar".
     */
    public static final String TABLE_NAME = " songListRecord ";
    public static final String KEY_SONGTITLE = " songtitle ";
    public static final String KEY_SONGPATH = " songpath ";
    public static final String KEY_SONGARTIST = " songartist ";
    public static final String KEY_SONGALBUM = "songalbum";


    public static final String EQUALIZER_PRESETS_TABLE = "EqualizerPresetsTable";

    public static final String PRESET_NAME = "preset_name";

    /**
     * Every text column uses this type; SQLite gives varchar columns text affinity, so the integer
     * band values stored below are kept as text.
     */
    public static final String TYPE = "varchar";
    public static final String EQ_50_HZ = "eq_50_hz";
    public static final String EQ_130_HZ = "eq_130_hz";
    public static final String EQ_320_HZ = "eq_320_hz";
    public static final String EQ_800_HZ = "eq_800_hz";
    public static final String EQ_2000_HZ = "eq_2000_hz";
    public static final String EQ_5000_HZ = "eq_5000_hz";
    public static final String EQ_12500_HZ = "eq_12500_hz";
    public static final String BASS_BOOST = "eq_bass_boost";
    public static final String VIRTUALIZER = "eq_virtualizer";
    public static final String REVERB = "eq_reverb";
    /**
     * Integer column holding each preset's position number, 1 to 13 in the seeded rows.
     */
    public static final String COUNTER = "counter";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // songpath is unique, so a second row with the same file path is rejected by the database.
        db.execSQL(" create table " + " " + TABLE_NAME + "  ( " + " " + KEY_SONGTITLE + " " +
                TYPE + " , " + " " + KEY_SONGPATH + " " + TYPE + " unique, " + " " + KEY_SONGARTIST +
                TYPE + " , " + " " + KEY_SONGALBUM + " " + TYPE + " , " + " songgenres " + TYPE + " , most " +
                "int , recent int , date int , songtime long, songaudioid long ) ; ");
        // Here and in queue, uniqueness is on songtitle rather than path, so two songs sharing a
        // title cannot both be stored.
        db.execSQL(" create table recentsong ( " + " " + KEY_SONGTITLE + " " + "  " + TYPE + " unique, " + "" + KEY_SONGPATH + " " +
                TYPE + " , " + " " + KEY_SONGARTIST + " " + TYPE + " , " + " " + KEY_SONGALBUM + " " +
                TYPE + " , " + " " + " songgenres " + TYPE + " ) ; ");
        db.execSQL(" create table queue ( " + " " + KEY_SONGTITLE + "  " + TYPE + " unique, " + "" + KEY_SONGPATH + " "
                + TYPE + " , " + " " + KEY_SONGARTIST + " " + TYPE + " , " + " " + KEY_SONGALBUM + " " + TYPE + " , " + " " + " " +
                "songgenres " + TYPE + ") ; ");
        // Holds only playlist names, each unique.
        db.execSQL(" create table playlist(playlistname " + " " + TYPE + " unique)");
        ContentValues values = new ContentValues();
        ContentValues values1 = new ContentValues();
        ContentValues values2 = new ContentValues();

        values.put("playlistname", recently_added);
        values1.put("playlistname", Most_played);
        values2.put("playlistname", Recently_played);
        // All three inserts share one try: if one throws a constraint error, the ones after it are
        // skipped and the error is ignored. On a freshly created table none should collide.
        try {
            db.insertOrThrow("playlist", null, values);
            db.insertOrThrow("playlist", null, values2);
            db.insertOrThrow("playlist", null, values1);
        } catch (SQLiteConstraintException e) {
        }
        // preset_name is unique, which is what lets addNewEQPreset reject duplicate presets.
        db.execSQL(" create table " + EQUALIZER_PRESETS_TABLE + "(" + PRESET_NAME + " " + TYPE + " unique" + " ," + " "
                + EQ_50_HZ + " " + TYPE + ","
                + EQ_130_HZ + " " + TYPE + ","
                + EQ_320_HZ + " " + TYPE + ","
                + EQ_800_HZ + " " + TYPE + ","
                + EQ_2000_HZ + " " + TYPE + ","
                + EQ_5000_HZ + " " + TYPE + ","
                + EQ_12500_HZ + " " + TYPE + ","
                + COUNTER + " integer)");

        // Seeds the presets in order; the last argument is the counter, numbering them 1 through
        // 13.
        addNewEQPreset(db, mContext, "Current", 0, 0, 0, 0, 0, 0, 0, 1);
        addNewEQPreset(db, mContext, "Flat", 16, 16, 16, 16, 16, 16, 16, 2);
        addNewEQPreset(db, mContext, "Classical", 16, 16, 16, 16, 16, 9, 9, 3);
        addNewEQPreset(db, mContext, "Club", 16, 16, 24, 21, 21, 19, 16, 4);
        addNewEQPreset(db, mContext, "Dance", 26, 24, 18, 16, 16, 9, 9, 5);
        addNewEQPreset(db, mContext, "Full Bass", 8, 26, 26, 22, 18, 8, 6, 6);
        addNewEQPreset(db, mContext, "Full B & T", 23, 22, 16, 9, 12, 24, 27, 7);
        addNewEQPreset(db, mContext, "Full Treble", 6, 6, 6, 12, 18, 28, 28, 8);
        addNewEQPreset(db, mContext, "Live", 11, 16, 20, 22, 22, 20, 18, 9);
        addNewEQPreset(db, mContext, "Party", 21, 21, 16, 16, 16, 21, 21, 10);
        addNewEQPreset(db, mContext, "Pop", 14, 21, 23, 24, 22, 14, 14, 11);
        addNewEQPreset(db, mContext, "Rock", 24, 21, 10, 8, 13, 25, 26, 12);
        addNewEQPreset(db, mContext, "Xtream", 20, 21, 15, 3, 13, 18, 21, 13);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each drop uses "if exists" so the upgrade also works when a table is missing.
        db.execSQL(" drop table if exists " + " " + TABLE_NAME + " ");
        db.execSQL(" drop table if exists " + " recentsong ");
        db.execSQL(" drop table if exists " + " queue " + " ");
        db.execSQL(" drop table if exists " + " playlist " + " ");
        db.execSQL(" drop table if exists " + EQUALIZER_PRESETS_TABLE);
        // Recreates the tables and reseeds the playlists and presets from scratch.
        onCreate(db);
    }


    /**
     * Builds one preset row and inserts it; the context argument is not read. A duplicate
     * preset_name raises SQLiteConstraintException, which is logged and swallowed, so the existing
     * row stays unchanged.
     */
    public void addNewEQPreset(SQLiteDatabase db, Context context, String preset_name,
                               int eq_50_hz, int eq_130_hz, int eq_320_hz, int eq_800_hz,
                               int eq_2000_hz, int eq_5000_hz, int eq_12500_hz, int counter) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(PRESET_NAME, preset_name);
        contentValues.put(EQ_50_HZ, eq_50_hz);
        contentValues.put(EQ_130_HZ, eq_130_hz);
        contentValues.put(EQ_320_HZ, eq_320_hz);
        contentValues.put(EQ_800_HZ, eq_800_hz);
        contentValues.put(EQ_2000_HZ, eq_2000_hz);
        contentValues.put(EQ_5000_HZ, eq_5000_hz);
        contentValues.put(EQ_12500_HZ, eq_12500_hz);
        contentValues.put(COUNTER, counter);


        try {
            db.insertOrThrow(EQUALIZER_PRESETS_TABLE, null, contentValues);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reinserts the thirteen default presets off the main thread; params and the progress type are
     * unused.
     */
    public class AsyncSaveDefaultPreset extends AsyncTask<Boolean, Boolean, Boolean> {
        Context context;
        SQLiteDatabase db;

        public AsyncSaveDefaultPreset(Context context, SQLiteDatabase db) {
            this.context = context;
            this.db = db;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Opens its own helper from the stored context and closes it after the inserts.
            DBhelper dbhelper = new DBhelper(context);
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            // If onCreate has already seeded these names, each insert hits the unique constraint
            // and only prints a stack trace, so in effect this fills in just the presets that are
            // missing.
            addNewEQPreset(db, context, "Current", 0, 0, 0, 0, 0, 0, 0, 1);
            addNewEQPreset(db, context, "Flat", 16, 16, 16, 16, 16, 16, 16, 2);
            addNewEQPreset(db, context, "Classical", 16, 16, 16, 16, 16, 9, 9, 3);
            addNewEQPreset(db, context, "Club", 16, 16, 24, 21, 21, 19, 16, 4);
            addNewEQPreset(db, context, "Dance", 26, 24, 18, 16, 16, 9, 9, 5);
            addNewEQPreset(db, context, "Full Bass", 8, 26, 26, 22, 18, 8, 6, 6);
            addNewEQPreset(db, context, "Full B & T", 23, 22, 16, 9, 12, 24, 27, 7);
            addNewEQPreset(db, context, "Full Treble", 6, 6, 6, 12, 18, 28, 28, 8);
            addNewEQPreset(db, context, "Live", 11, 16, 20, 22, 22, 20, 18, 9);
            addNewEQPreset(db, context, "Party", 21, 21, 16, 16, 16, 21, 21, 10);
            addNewEQPreset(db, context, "Pop", 14, 21, 23, 24, 22, 14, 14, 11);
            addNewEQPreset(db, context, "Rock", 24, 21, 10, 8, 13, 25, 26, 12);
            addNewEQPreset(db, context, "Xtream", 20, 21, 15, 3, 13, 18, 21, 13);
            dbhelper.close();
            // Always yields null, so onPostExecute receives null.
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }


}
