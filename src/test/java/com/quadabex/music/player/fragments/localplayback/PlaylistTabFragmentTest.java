/*
 * Tests playlists made from the Songs tab's menu and managed from the Playlist tab, with
 * MediaStore holding the stored playlists and their members. The @Before method only writes three
 * songs and starts the library; open builds LibraryActivity afterwards, so one test can insert
 * playlists into MediaStore before the screen first reads them. Popup windows are reached through
 * the application's latest popup, and members reads a playlist back from MediaStore in play order.
 */
package com.quadabex.music.player.fragments.localplayback;

import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ItemScreens;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.PlaylistLibraryActivity;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Playlists: made and filled from the song menu, kept in MediaStore, listed, renamed, deleted and
 * opened from the Playlist tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTabFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LibraryActivity library;

    @Before
    public void library() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Blue", "Beta", "Ann", "Jazz", 3000);
        song("Red", "Gamma", "Bob", "Rock", 3000);
        TestLibrary.start();
    }

    private void open() {
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // 1100 ms of looper time lets the library finish its delayed launch work.
        idle(1100);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Long-presses a song of the Songs tab and picks "Add to Playlist". */
    private View addToPlaylist(int position) {
        RecyclerView songs = library.pagerAdapter.getItem(2).getView().findViewById(R.id.recyclerview_all_song);
        ItemScreens.menu(library, songs.findViewHolderForAdapterPosition(position).itemView, 2);
        // Menu item 2 shows the add-to-playlist popup, whose content view is returned for the next
        // click.
        return AllSongFragment.addPlaylistPopup.getContentView();
    }

    /**
     * Lists a playlist as title and play order pairs sorted by play order, for example "Alpha1
     * Gamma2".
     */
    private String members(long playlistId) {
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{"title", "play_order"}, null, null, "play_order");
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            text.append(cursor.getString(0)).append(cursor.getInt(1)).append(' ');
        }
        cursor.close();
        return text.toString().trim();
    }

    @Test
    public void theSongMenuMakesAPlaylistAndAppendsSongsToIt() {
        open();
        addToPlaylist(0).findViewById(R.id.button_pop_create_new_playlist).performClick();
        idle(100);
        // The new-playlist popup opened by the button is now the application's latest popup
        // window.
        View save = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) save.findViewById(R.id.editText_playlistname)).setText("Road");
        save.findViewById(R.id.imageButton_ok).performClick();
        // The new playlist holds the song pressed, Alpha at row 0, with play order 1.
        assertEquals("Alpha1", members(AllSongFragment.newPlaylistId));

        // Row 2 of the Songs tab is Gamma.
        RecyclerView playlists = addToPlaylist(2).findViewById(R.id.recyclerview_pop_playlist);
        idle(100);
        // Road is the only stored playlist, so it is row 0 of the popup's list.
        TextView road = playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.songTitle);
        assertEquals("Road", road.getText().toString());
        road.performClick();
        // Picking Road appends Gamma after Alpha with the next play order, 2.
        assertEquals("Alpha1 Gamma2", members(AllSongFragment.newPlaylistId));
    }

    @Test
    public void theTabListsBuiltInAndStoredPlaylistsAndRenamesDeletesAndOpensThem() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Mix");
        // Kept so the rename can be checked against this exact MediaStore row.
        Uri mix = app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        values.put(MediaStore.Audio.Playlists.NAME, "Zed");
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        open();
        // Page 0 of the pager is the Playlist tab.
        library.viewPager.setCurrentItem(0);
        RecyclerView list = library.pagerAdapter.getItem(0).getView().findViewById(R.id.recyclerview_playlist);
        // The three built-in lists come first, then stored playlists: Mix at row 3 and Zed at row
        // 4.
        String[] names = {"Recently Added", "Recently Played", "Most Played", "Mix", "Zed"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.songTitle)).getText().toString());
        }

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(PlaylistLibraryActivity.class.getName(), opened.getComponent().getClassName());
        // The first built-in list opens with the id "RA" rather than a MediaStore id.
        assertEquals("RA", opened.getStringExtra("playlistId"));

        // A long press on row 3, Mix, shows its popup with rename and delete.
        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button_rename_playlist).performClick();
        PopupWindow rename = shadowOf(app).getLatestPopupWindow();
        ((EditText) rename.getContentView().findViewById(R.id.editText_playlistname)).setText("Trip");
        rename.getContentView().findViewById(R.id.imageButton_ok).performClick();
        idle(100);
        assertEquals("Trip", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.songTitle)).getText().toString());
        // The rename must reach MediaStore as well as the list row.
        Cursor cursor = app.getContentResolver().query(mix, new String[]{MediaStore.Audio.Playlists.NAME}, null, null, null);
        cursor.moveToFirst();
        assertEquals("Trip", cursor.getString(0));
        cursor.close();

        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button_delete_playlist).performClick();
        idle(100);
        // Five rows less the deleted Mix leave four.
        assertEquals(4, list.getAdapter().getItemCount());
        cursor = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Only Zed is left in MediaStore.
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The row that moved up into the deleted one's place opens its own playlist.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("Zed", shadowOf(library).getNextStartedActivity().getStringExtra("playlistName"));
    }
}
