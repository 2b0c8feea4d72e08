/*
 * Checks the Artist, Albums and Genres tabs over three songs that share only two artists, albums
 * and genres, so each tab lists two rows. The same steps run for each tab through parallel arrays:
 * find its list, tap row 1, then check which screen opened and the extra naming the tapped entry.
 */
package com.quadabex.music.player.fragments.localplayback;

import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.activities.ArtistItemActivity;
import com.quadabex.music.player.activities.GenresItemActivity;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The Artist, Albums and Genres tabs list what the library holds, and a tap opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {

    @Test
    public void artistAlbumAndGenreTapsOpenTheirScreens() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Red", "Gamma", "Bob", "Rock", 3000);
        song("Red", "Delta", "Bob", "Rock", 3000);
        TestLibrary.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // 1100 ms of looper time lets the library finish its delayed launch work before the lists
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Pager pages 1, 3 and 4 are the Artist, Albums and Genres tabs; entry i of every array
        // belongs to the same tab.
        int[] tabs = {1, 3, 4};
        int[] lists = {R.id.recyclerview_library_artist, R.id.recyclerview_album, R.id.recyclerview_genres};
        Class<?>[] screens = {ArtistItemActivity.class, AlbumItemActivity.class, GenresItemActivity.class};
        String[] extras = {"songArtist", "songAlbum", "songGenres"};
        // Row 1 holds Bob, Red and Rock, so Ann, Blue and Jazz come first in each list.
        String[] second = {"Bob", "Red", "Rock"};
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView list = library.pagerAdapter.getItem(tabs[i]).getView().findViewById(lists[i]);
            // Gamma and Delta share artist, album and genre, so three songs give two rows.
            assertEquals(2, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent opened = shadowOf(library).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(second[i], opened.getStringExtra(extras[i]));
        }
    }
}
