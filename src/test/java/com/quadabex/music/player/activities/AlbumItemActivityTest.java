/*
 * Drives the album, artist and genre item screens over a four-song library served through
 * TestLibrary. It checks their rows and totals, and what a tap plays or opens. It also checks how
 * play next, add to queue, shuffle, the song menu and add to playlist change
 * PlaybackService.queue, the files and the saved playlists. setUp starts a fresh playback service
 * for each test, and tearDown destroys it.
 */
package com.quadabex.music.player.activities;

import static com.quadabex.music.player.activities.ItemScreens.menu;
import static com.quadabex.music.player.activities.ItemScreens.playing;
import static com.quadabex.music.player.activities.ItemScreens.playlist;
import static com.quadabex.music.player.activities.ItemScreens.popup;
import static com.quadabex.music.player.activities.ItemScreens.row;
import static com.quadabex.music.player.activities.ItemScreens.rows;
import static com.quadabex.music.player.activities.ItemScreens.save;
import static com.quadabex.music.player.activities.ItemScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;
import com.quadabex.music.player.utils.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The album, artist and genre screens on songs served by the MediaStore stand-in and imported into
 * songListRecord by the playback service, as the app does on start.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumItemActivityTest {

    private ServiceController<PlaybackService> service;
    /**
     * Kept so that the delete test can check that Alpha's file is gone.
     */
    private File alpha;

    @Before
    public void setUp() throws Exception {
        // Album Blue holds Alpha (1000) and Beta (2000) by Ann, Red holds Gamma by Bob, and Green
        // holds Delta by Ann; Gamma and Delta are Rock.
        alpha = TestLibrary.song("Blue", "Alpha", "Ann", "Jazz", 1000);
        TestLibrary.song("Blue", "Beta", "Ann", "Jazz", 2000);
        TestLibrary.song("Red", "Gamma", "Bob", "Rock", 1000);
        TestLibrary.song("Green", "Delta", "Ann", "Rock", 1000);
        // Started after all four songs exist, so the import on start sees them all.
        service = TestLibrary.start();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Builds the screen from any intent, so a test can open what another screen started.
     */
    static AlbumItemActivity album(Intent intent) {
        return Robolectric.buildActivity(AlbumItemActivity.class, intent).setup().get();
    }

    private static AlbumItemActivity album(String name) {
        return album(new Intent(RuntimeEnvironment.getApplication(), AlbumItemActivity.class).putExtra("songAlbum", name));
    }

    private static String text(AlbumItemActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumShowsItsSongsAndATapPlaysOne() throws Exception {
        AlbumItemActivity activity = album("Blue");
        assertEquals(2, rows(activity, R.id.recyclerview_album_item));
        assertEquals("Ann", text(activity, R.id.text_album_artist));
        assertEquals("2", text(activity, R.id.text_album_total));
        // The total is 1000 + 2000 = 3000, formatted by the app's own Utilities so that the check
        // doesn't fix a format.
        assertEquals(new Utilities().formatDuration(3000), text(activity, R.id.text_album_time));

        row(activity, R.id.recyclerview_album_item, 1).performClick();
        TestLibrary.drain();
        assertEquals("Beta", PlaybackService.getTitle());
        assertTrue(PlaybackService.isPlaying());
        Intent nowPlaying = shadowOf(activity).getNextStartedActivity();
        // Only the ScreenLayout prefix is checked, so any now-playing layout passes; songIndex is
        // the tapped row's position.
        assertTrue(nowPlaying.getComponent().getClassName().startsWith("com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout"));
        assertEquals(1, nowPlaying.getIntExtra("songIndex", -1));
    }

    @Test
    public void artistShowsItsAlbumsAndOneOpensThatAlbumsSongsOfTheArtist() {
        ArtistItemActivity artist = Robolectric.buildActivity(ArtistItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArtistItemActivity.class).putExtra("songArtist", "Ann")).setup().get();
        // Three rows are expected for Ann, and the one at index 2 leads to Green, her album with
        // Delta.
        assertEquals(3, rows(artist, R.id.recyclerview_artist_item));

        row(artist, R.id.recyclerview_artist_item, 2).performClick();
        Intent opened = shadowOf(artist).getNextStartedActivity();
        assertEquals("Green", opened.getStringExtra("songAlbum"));
        assertEquals("Ann", opened.getStringExtra("songArtist"));
        // An album opened from the artist screen carries the artist and no genre, so the album
        // screen lists only Ann's songs in Green.
        assertNull(opened.getStringExtra("songGenres"));
        album(opened);
        assertEquals(Arrays.asList("Delta"), titles(AlbumItemActivity.songList));
    }

    @Test
    public void genresAllSongOpensEverySongOfTheGenre() {
        GenresItemActivity genre = Robolectric.buildActivity(GenresItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenresItemActivity.class).putExtra("songGenres", "Rock")).setup().get();
        // Rock's list starts with an All Song entry at row 0, which opens with the genre set and
        // no artist.
        assertEquals(3, rows(genre, R.id.recyclerview_genres_item));

        row(genre, R.id.recyclerview_genres_item, 0).performClick();
        Intent opened = shadowOf(genre).getNextStartedActivity();
        assertEquals("All Song", opened.getStringExtra("songAlbum"));
        assertEquals("Rock", opened.getStringExtra("songGenres"));
        assertNull(opened.getStringExtra("songArtist"));
        album(opened);
        // Compared as sets, because the order of Gamma and Delta isn't checked.
        assertEquals(new HashSet<>(Arrays.asList("Delta", "Gamma")), new HashSet<>(titles(AlbumItemActivity.songList)));
    }

    @Test
    public void playNextAndQueueAllPutTheAlbumAfterTheCurrentSongAndAtTheEnd() throws Exception {
        // The queue starts as Gamma, Delta with Gamma current. Play next inserts Alpha, Beta after
        // Gamma, giving Gamma, Alpha, Beta, Delta, and add to queue then appends another Alpha,
        // Beta.
        playing("Gamma", "Delta");
        AlbumItemActivity activity = album("Blue");
        activity.findViewById(R.id.imageButton_album_playnext).performClick();
        activity.findViewById(R.id.imageButton_album_addqueue).performClick();
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta", "Delta", "Alpha", "Beta"), titles(PlaybackService.queue));
    }

    @Test
    public void shufflePlaysTheAlbumFromTheFirstOfItsShuffledSongs() throws Exception {
        AlbumItemActivity activity = album("Blue");
        activity.findViewById(R.id.imageButton_album_shuffle).performClick();
        TestLibrary.drain();
        // Only membership and size are fixed, since the order is shuffled; the playing song must
        // be whichever landed first, and the now-playing screen opens at index 0.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), new HashSet<>(titles(PlaybackService.queue)));
        assertEquals(2, PlaybackService.queue.size());
        assertEquals(PlaybackService.queue.get(0).get("songTitle"), PlaybackService.getTitle());
        assertTrue(PlaybackService.isPlaying());
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("songIndex", -1));
    }

    @Test
    public void playNextAndAddToQueueBeforeAnythingWasEverPlayedStartTheQueue() {
        AlbumItemActivity activity = album("Blue");
        // With nothing played yet, menu entry 3 on Beta starts the queue and entry 1 on Alpha
        // appends to it, giving Beta, Alpha.
        menu(activity, row(activity, R.id.recyclerview_album_item, 1), 3);
        menu(activity, row(activity, R.id.recyclerview_album_item, 0), 1);
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(PlaybackService.queue));
    }

    @Test
    public void songMenuQueuesPlaysNextAndDeletesTheFile() throws Exception {
        playing("Gamma");
        AlbumItemActivity activity = album("Blue");
        // With Gamma playing, entry 1 appends Alpha and entry 3 puts Beta right after Gamma,
        // giving Gamma, Beta, Alpha.
        menu(activity, row(activity, R.id.recyclerview_album_item, 0), 1);
        menu(activity, row(activity, R.id.recyclerview_album_item, 1), 3);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(PlaybackService.queue));

        // Entry 4 deletes Alpha's file, and both the library and the album's list drop it, leaving
        // one row: Beta.
        menu(activity, row(activity, R.id.recyclerview_album_item, 0), 4);
        assertFalse(alpha.exists());
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma"), titles(TestLibrary.songs()));
        assertEquals(1, rows(activity, R.id.recyclerview_album_item));
        assertEquals("Beta", ((TextView) row(activity, R.id.recyclerview_album_item, 0).findViewById(R.id.txt_all_song)).getText().toString());
    }

    @Test
    public void albumIsSavedAsANewPlaylistOrAddedToAnExistingOne() {
        AlbumItemActivity activity = album("Blue");
        activity.findViewById(R.id.imageButton_album_addplaylist).performClick();
        AlbumItemActivity.playlistPopup.getContentView().findViewById(R.id.button_pop_create_new_playlist).performClick();
        // Saving a new name closes the popup and creates the playlist with the album's songs in
        // order.
        save(popup(), "Road Trip");
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("Alpha", "Beta"), playlist("Road Trip"));

        activity.findViewById(R.id.imageButton_album_addplaylist).performClick();
        RecyclerView playlists = AlbumItemActivity.playlistPopup.getContentView().findViewById(R.id.recyclerview_pop_playlist);
        // Tapping an existing playlist's title appends the album again and closes the popup,
        // giving four entries.
        row(playlists, 0).findViewById(R.id.songTitle).performClick();
        assertFalse(AlbumItemActivity.playlistPopup.isShowing());
        assertEquals(Arrays.asList("Alpha", "Beta", "Alpha", "Beta"), playlist("Road Trip"));

        // A new name that matches one whatever its case adds to that playlist; the popup stays.
        activity.findViewById(R.id.imageButton_album_addplaylist).performClick();
        AlbumItemActivity.playlistPopup.getContentView().findViewById(R.id.button_pop_create_new_playlist).performClick();
        save(popup(), "road trip");
        assertTrue(popup().isShowing());
        // Four entries plus the album's two make six, still under the name Road Trip.
        assertEquals(6, playlist("Road Trip").size());
    }
}
