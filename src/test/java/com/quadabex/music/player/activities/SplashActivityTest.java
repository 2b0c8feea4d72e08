/*
 * Tests the splash screen's start paths, chosen by the isSavedList and isListUpgraded settings and
 * by storage permission. On a first start with permission it copies the MediaStore songs into the
 * songListRecord table of DBhelper, sets isSavedList to 1, finishes and starts LibraryActivity,
 * which opens on the songs tab with all three songs. With isSavedList already 1 it starts the
 * library exactly once after splashDelay. With isListUpgraded also set and no permission it asks
 * with request code 102 and starts nothing until the result grants access. MediaStoreProvider is
 * registered under the media authority to answer MediaStore queries.
 */
package com.quadabex.music.player.activities;

import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.fragments.localplayback.AllSongFragment;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.stubs.mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartImportsTheMediaStoreAndOpensTheLibraryWithTheSongs() throws Exception {
        // Permissions are granted and the provider registered before the songs are added and the
        // splash is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Blue", "Beta", "Ann", "Jazz", 3000);
        song("Red", "Gamma", "Bob", "Rock", 3000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        drain();

        // Ordered by title, so the first row is Alpha, whose genre is Jazz.
        Cursor cursor = new DBhelper(app).getReadableDatabase().rawQuery("SELECT songtitle, songgenres FROM songListRecord ORDER BY songtitle", null);
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Alpha", cursor.getString(0));
        assertEquals("Jazz", cursor.getString(1));
        cursor.close();
        // isSavedList set to 1 marks the import as done for later starts.
        assertEquals(1, app.getSharedPreferences("settingfile", 0).getInt("isSavedList", 0));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), next.getComponent().getClassName());

        // The library is built from the very intent the splash started, so whatever that intent
        // carries takes effect.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Page 2 is the songs tab, expected to be the one selected.
        assertEquals(2, library.viewPager.getCurrentItem());
        AllSongFragment songs = (AllSongFragment) library.pagerAdapter.getItem(2);
        RecyclerView list = songs.getView().findViewById(R.id.recyclerview_all_song);
        assertEquals(3, list.getAdapter().getItemCount());
        // The third row shows Gamma and the total counter shows 3.
        assertEquals("Gamma", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_all_song)).getText().toString());
        assertEquals("3", ((TextView) songs.getView().findViewById(R.id.text_total_song)).getText().toString());
    }

    @Test
    public void startWithTheListNotYetImportedOpensTheLibraryOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // apply() writes to disk later, but the in-memory preferences see the value at once, so
        // the splash reads it.
        app.getSharedPreferences("settingfile", 0).edit().putInt("isSavedList", 1).apply();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        drain();
        // Advancing by splashDelay lets the delayed start run; the second pop returning null shows
        // the library was started only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay));
        assertEquals(LibraryActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartAsksForStorageAgainAndOpensTheLibraryOnceGranted() throws Exception {
        // isListUpgraded 2 with no storage permission granted sends this start down the permission
        // request path.
        app.getSharedPreferences("settingfile", 0).edit().putInt("isSavedList", 1).putInt("isListUpgraded", 2).apply();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(102, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Clears anything started so far, so the null check after 2000 ms covers only that wait.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED; the permission is also
        // granted on the shadow so any later permission check agrees with the result.
        splash.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay));
        assertEquals(LibraryActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
