/*
 * Tests the single-playlist screen over a three-song library in which Alpha and Beta differ only
 * in title, opened either on the built-in Most Played list or on a playlist inserted into
 * MediaStore. Each test builds the screen from an intent carrying the playlist name and id, then
 * acts through ItemScreens: tapping rows, long-press menus, the add-to-playlist popup and the save
 * popup. Results are read from the screen's row count and songList and from MediaStore through
 * ItemScreens.playlist. The playback service started in setUp is destroyed in tearDown.
 */
package com.quadabex.music.player.activities;

import static com.quadabex.music.player.activities.ItemScreens.playing;
import static com.quadabex.music.player.activities.ItemScreens.playlist;
import static com.quadabex.music.player.activities.ItemScreens.menu;
import static com.quadabex.music.player.activities.ItemScreens.popup;
import static com.quadabex.music.player.activities.ItemScreens.row;
import static com.quadabex.music.player.activities.ItemScreens.rows;
import static com.quadabex.music.player.activities.ItemScreens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Playlists: the built-in lists kept in songListRecord and the user's playlists in MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLibraryActivityTest {

    /**
     * Kept so tearDown can destroy the service each test starts.
     */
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

    /**
     * The id travels as a string, either a built-in code such as MP or a MediaStore row id
     * returned by mediaStorePlaylist.
     */
    private static PlaylistLibraryActivity open(String name, String id) {
        return Robolectric.buildActivity(PlaylistLibraryActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlaylistLibraryActivity.class)
                .putExtra("playlistName", name).putExtra("playlistId", id)).setup().get();
    }

    /** A MediaStore playlist holding the library's songs of these titles, in this order. */
    private static String mediaStorePlaylist(String name, String... titles) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The new playlist's id is the last path segment of the inserted row's URI; it is both
        // returned and used to build the members URI.
        String id = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values).getLastPathSegment();
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(id));
        // Play order follows the argument order from 1, so Gamma, Alpha gives Gamma order 1 and
        // Alpha order 2; a title matching several library songs adds each with the same order, and
        // one matching none adds nothing.
        for (int i = 0; i < titles.length; i++) {
            for (HashMap<String, String> song : TestLibrary.songs()) {
                if (song.get("songTitle").equals(titles[i])) {
                    ContentValues member = new ContentValues();
                    member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
                    member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.get("songAudioId"));
                    resolver.insert(members, member);
                }
            }
        }
        return id;
    }

    @Test
    public void mostPlayedShowsThePlayedSongAndATapPlaysIt() throws Exception {
        // Two songs are played one after the other so Most Played holds two entries; the assert
        // after the tap compares against whatever title the screen lists at row 1 rather than
        // assuming the order.
        playing("Gamma");
        playing("Alpha");
        PlaylistLibraryActivity activity = open("Most Played", "MP");
        assertEquals("Most Played", ((TextView) activity.findViewById(R.id.txt_toolbar_playlist)).getText().toString());
        assertEquals(2, rows(activity, R.id.recyclerview_playlist_item));

        row(activity, R.id.recyclerview_playlist_item, 1).performClick();
        TestLibrary.drain();
        assertTrue(PlaybackService.isPlaying());
        // TestLibrary.drain runs first so the service state read here follows the tap.
        assertEquals(activity.songList.get(1).get("songTitle"), PlaybackService.getTitle());
        // The tap is also expected to start the player with songIndex 1, the tapped position.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("songIndex", -1));
    }

    @Test
    public void mediaStorePlaylistShowsItsSongsAndOneIsRemoved() {
        // Inserted as Gamma then Alpha, so row 0 is Gamma.
        PlaylistLibraryActivity activity = open("Mix", mediaStorePlaylist("Mix", "Gamma", "Alpha"));
        assertEquals(2, rows(activity, R.id.recyclerview_playlist_item));
        assertEquals("Gamma", activity.songList.get(0).get("songTitle"));

        // Entry 5 of row 0's long-press menu is expected to remove Gamma both from MediaStore and
        // from the list on screen.
        menu(activity, row(activity, R.id.recyclerview_playlist_item, 0), 5);
        assertEquals(Arrays.asList("Alpha"), playlist("Mix"));
        assertEquals(1, rows(activity, R.id.recyclerview_playlist_item));
    }

    @Test
    public void songMenuAddsTheSongToAPlaylistOrSavesItAsANewOne() {
        // Mix is created first and is expected at row 0 of the add-to-playlist popup; Evening is
        // the list that gets opened.
        mediaStorePlaylist("Mix", "Alpha");
        PlaylistLibraryActivity activity = open("Evening", mediaStorePlaylist("Evening", "Beta", "Gamma"));

        // Entry 2 on row 1, Gamma, opens the add-to-playlist popup; tapping the title in its first
        // row appends Gamma after Alpha in Mix.
        menu(activity, row(activity, R.id.recyclerview_playlist_item, 1), 2);
        RecyclerView playlists = PlaylistLibraryActivity.playlistPopupWindow.getContentView().findViewById(R.id.recyclerview_pop_playlist);
        row(playlists, 0).findViewById(R.id.songTitle).performClick();
        assertEquals(Arrays.asList("Alpha", "Gamma"), playlist("Mix"));

        // Row 0 is Beta; create-new opens a second popup, found as the latest one through
        // ItemScreens.popup, where the name is typed and confirmed.
        menu(activity, row(activity, R.id.recyclerview_playlist_item, 0), 2);
        PlaylistLibraryActivity.playlistPopupWindow.getContentView().findViewById(R.id.button_pop_create_new_playlist).performClick();
        save(popup(), "Fresh");
        assertEquals(Arrays.asList("Beta"), playlist("Fresh"));
    }
}
