/*
 * Exercises the Songs tab of LibraryActivity over three songs, Alpha and Beta by Ann and Gamma by
 * Bob. openTheSongsTab builds the library, lets its delayed launch work run and fetches the tab's
 * list, and each test then taps, holds or opens the menu on rows through view holders and checks
 * PlaybackService's static queue and current title. The held-row test dispatches raw touch events
 * and advances the looper past the long-press timeout instead of calling performLongClick.
 */
package com.quadabex.music.player.fragments.localplayback;

import static com.quadabex.music.player.activities.ItemScreens.menu;
import static com.quadabex.music.player.activities.ItemScreens.titles;
import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.adapters.AllSongAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;
import com.quadabex.propack.AllSongClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The Songs tab of the library: list, tap to play, the song menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSongFragmentTest {

    /**
     * Robolectric's application for this test run, used to look things up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the delete test can check that the file itself is gone.
     */
    private File gamma;
    private LibraryActivity library;
    private RecyclerView list;

    @Before
    public void openTheSongsTab() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Blue", "Beta", "Ann", "Jazz", 3000);
        gamma = song("Red", "Gamma", "Bob", "Rock", 3000);
        TestLibrary.start();
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // 1100 ms of looper time lets the library finish work it delays at launch before the list
        // is read.
        idle(1100);
        // Page 2 of the pager is the Songs tab.
        list = library.pagerAdapter.getItem(2).getView().findViewById(R.id.recyclerview_all_song);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTapPlaysTheSongAndOpensNowPlaying() throws Exception {
        // The now-playing button stays hidden until a song has been played.
        assertFalse(LibraryActivity.fab.isShown());
        row(1).performClick();
        drain();
        assertEquals("Beta", PlaybackService.getTitle());
        assertTrue(PlaybackService.isPlaying());
        // A tap queues every listed song, 3 here, with the tapped one as the current song.
        assertEquals(3, PlaybackService.queue.size());
        Intent nowPlaying = shadowOf(library).getNextStartedActivity();
        assertEquals(ScreenLayout1.class.getName(), nowPlaying.getComponent().getClassName());
        // songIndex is the queue position of the tapped row: Beta at row 1 gives 1.
        assertEquals(1, nowPlaying.getIntExtra("songIndex", -1));
        assertEquals("Beta", LibraryActivity.currentTitleText.getText().toString());
        assertEquals(View.VISIBLE, LibraryActivity.fab.getVisibility());

        LibraryActivity.fab.performClick();
        assertEquals(ScreenLayout1.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shuffleAllPlaysEverySongInSomeOrder() throws Exception {
        library.pagerAdapter.getItem(2).getView().findViewById(R.id.imageButton_Library_shuffle).performClick();
        drain();
        // Compared as sets, since shuffle order differs from run to run.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), new HashSet<>(titles(PlaybackService.queue)));
        // Playback starts at the first song of the shuffled queue.
        assertEquals(PlaybackService.queue.get(0).get("songTitle"), PlaybackService.getTitle());
        assertTrue(PlaybackService.isPlaying());
        assertEquals(ScreenLayout1.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHeldRowOpensTheSongMenuAndPlaysNothing() throws Exception {
        View row = row(1);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for the tap timeout plus the long-press timeout plus 100 ms makes the row's long
        // press fire before the finger lifts.
        idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        drain();
        assertNotNull(library.getSupportFragmentManager().findFragmentByTag("ContextMenuDialogFragment"));
        assertFalse(PlaybackService.isPlaying());
        // No activity started means the hold did not also count as a tap.
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    @Test
    public void theSongMenuQueuesPlaysNextAndDeletesTheFile() throws Exception {
        // Playing Alpha first gives a queue of Alpha, Beta, Gamma for the menu items to change.
        row(0).performClick();
        drain();
        menu(library, row(2), 1);
        // Menu item 1 appends: Gamma becomes a fourth entry at index 3.
        assertEquals("Gamma", PlaybackService.queue.get(3).get("songTitle"));
        menu(library, row(2), 3);
        // Menu item 3 inserts right after the current song Alpha, at index 1.
        assertEquals("Gamma", PlaybackService.queue.get(1).get("songTitle"));

        // Menu item 4 deletes the song's file and drops it from the list and the library.
        menu(library, row(2), 4);
        assertFalse(gamma.exists());
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(TestLibrary.songs()));
    }

    @Test
    public void aTapBelowTheAdRowPlaysTheSongOfThatRow() throws Exception {
        HashMap<String, String> adRow = new HashMap<>();
        // A row whose album is the ad marker stands for an ad in the list.
        adRow.put("songAlbum", AlbumAdapters.adMarker);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(adRow);
        rows.addAll(TestLibrary.songs());
        AllSongAdapter adapter = new AllSongAdapter(rows, library, null);

        // Adapter position 2 is the ad row at 0 followed by Alpha, so it is Beta.
        new AllSongClickListener(adapter, 2).onClick(list);
        drain();
        // The queue holds the three songs only; the ad row is left out.
        assertEquals(3, PlaybackService.queue.size());
        assertEquals("Beta", PlaybackService.getTitle());
        // songIndex 1 is position 2 less the one ad row above it.
        assertEquals(1, shadowOf(library).getNextStartedActivity().getIntExtra("songIndex", -1));
    }
}
