package com.quadabex.music.player.sqlite;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBhelperTest {

    @Test
    public void createsTablesAndSeedsPlaylistsAndPresets() {
        SQLiteDatabase db = new DBhelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor presets = db.rawQuery("select preset_name, eq_50_hz from EqualizerPresetsTable order by counter", null);
        assertEquals(14, presets.getCount());
        presets.moveToPosition(13);
        assertEquals("Jazz", presets.getString(0));
        assertEquals("20", presets.getString(1));
        presets.close();
        Cursor playlists = db.rawQuery("select playlistname from playlist", null);
        assertEquals(3, playlists.getCount());
        playlists.close();
        Cursor songs = db.rawQuery("select * from songListRecord", null);
        assertEquals(10, songs.getColumnCount());
        songs.close();
    }
}
