/*
 * Drives the Folders tab of LibraryActivity over a library of three songs in two folders plus a
 * Docs folder that holds only a text file. names reads the listed folder or file titles in order,
 * while tap and settle open a row and wait for the folder adapter's background load to finish. The
 * test starts in the saved last folder, opens Blue, plays its second song, then returns to the
 * storage root through the storage picker.
 */
package com.quadabex.music.player.fragments.folderfragment;

import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The Folders tab: only folders that hold audio, at any depth, are listed; a song plays with its
 * folder as the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

    /**
     * Set inside the test once the fragment's view exists, and read by every helper.
     */
    private RecyclerView list;

    /**
     * Joins row titles with single spaces, for example ".. Blue Red"; every row must already be
     * laid out, or its view holder is null.
     */
    private String names() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            text.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.folder_title)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private void tap(int position) throws InterruptedException {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Waits for the folder being opened, which loads on the thread pool. */
    private void settle() throws InterruptedException {
        drain();
        // Polls up to 200 times, 10 ms apart, while the adapter still reports loading, running
        // main-thread work so its result is delivered.
        for (int i = 0; i < 200 && ((FolderAdapter) list.getAdapter()).loading; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final 100 ms of looper time lets the list rebind its rows to the new folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void foldersWithAudioOpenAndASongPlaysWithItsFolder() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Blue", "Beta", "Ann", "Jazz", 3000);
        song("Red", "Gamma", "Bob", "Rock", 3000);
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        new FileOutputStream(new File(docs, "notes.txt")).close();
        // Songs are created before the library starts, so its first scan finds all three.
        TestLibrary.start();
        // The folder opened last time.
        Utils.getInstance(RuntimeEnvironment.getApplication()).saveLastFolder(new File(Environment.getExternalStorageDirectory(), "Music").getPath());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Advances the looper 1100 ms so work the library delays at launch has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        drain();
        // Page 5 of the pager is the Folders tab.
        FolderFragment folders = (FolderFragment) library.pagerAdapter.getItem(5);
        list = folders.getView().findViewById(R.id.recyclerview_folder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0 is always "..", the way to the parent folder; Docs is absent since it holds no
        // audio.
        assertEquals(".. Blue Red", names());

        tap(1);
        // Row 1 was Blue, so its two songs are now listed.
        assertEquals(".. Alpha.wav Beta.wav", names());
        tap(2);
        assertEquals("Beta", PlaybackService.getTitle());
        // The queue is Blue's two songs only, not the whole library.
        assertEquals(2, PlaybackService.queue.size());
        assertEquals(ScreenLayout1.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());

        // The storage picker, with /storage missing or unreadable, still offers the default
        // storage: its root lists Music, whose audio is a level down, but not Docs.
        folders.getView().findViewById(R.id.imageButton_storage_selector).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Choosing the default storage starts another background load, which must finish before
        // the rows are read.
        settle();
        // The root lists Music because audio sits under it at a deeper level.
        assertEquals(".. Music", names());
    }
}
