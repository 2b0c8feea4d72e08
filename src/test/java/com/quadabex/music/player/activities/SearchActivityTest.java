/*
 * Tests the search screen over a three-song library: all songs are listed before any query, typing
 * narrows the list, and tapping a result plays it and starts the player. The query is set on the
 * toolbar's SearchView with submit false, so the list follows the typed text alone. The playback
 * service started in setUp is destroyed in tearDown.
 */
package com.quadabex.music.player.activities;

import static com.quadabex.music.player.activities.ItemScreens.titles;
import static com.quadabex.music.player.activities.ItemScreens.row;
import static com.quadabex.music.player.activities.ItemScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ServiceController<PlaybackService> service;

    @Before
    public void setUp() throws Exception {
        TestLibrary.song("Blue", "Alpha", "Ann", "Jazz", 1000);
        TestLibrary.song("Blue", "Beta", "Ann", "Jazz", 1000);
        TestLibrary.song("Red", "Gamma", "Bob", "Rock", 1000);
        service = TestLibrary.start();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void typingFiltersTheSongsAndATapPlaysAResult() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idles the main looper so the initial list is filled before it is counted.
        ItemScreens.idle();
        assertEquals(3, rows(activity, R.id.recyclerview_search));
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Of Alpha, Beta and Gamma only Alpha contains "al", and only when case is ignored, so one
        // row is expected.
        search.setQuery("AL", false);
        assertEquals(1, rows(activity, R.id.recyclerview_search));

        row(activity, R.id.recyclerview_search, 0).performClick();
        TestLibrary.drain();
        assertEquals("Alpha", PlaybackService.getTitle());
        assertTrue(PlaybackService.isPlaying());
        // songIndex 0 is the tapped row's position in the filtered list.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("songIndex", -1));

        // A shorter query widens the results again; the queue stays the one that was played.
        search.setQuery("A", false);
        // "A" occurs in all three titles, so every song is listed again.
        assertEquals(3, rows(activity, R.id.recyclerview_search));
        assertEquals(Arrays.asList("Alpha"), titles(PlaybackService.queue));
    }
}
