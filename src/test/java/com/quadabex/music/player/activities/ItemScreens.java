package com.quadabex.music.player.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.TestLibrary;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a user does on the song lists: find a row of a list, long-press it and pick a menu entry,
 * fill in the save-playlist popup; and what they then find in the queue and in MediaStore.
 */
public final class ItemScreens {

    /** The row at the position, once the list has been laid out as on screen. */
    static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Long-presses the row and taps the menu entry at the position (0 closes the menu). */
    public static void menu(AppCompatActivity activity, View row, int entry) {
        row.performLongClick();
        idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ContextMenuDialogFragment");
        ((ViewGroup) menu.getView().findViewById(R.id.wrapper_buttons)).getChildAt(entry).performClick();
        // The menu closes once its animation delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types the name into a save-playlist popup and taps its ok button. */
    static void save(PopupWindow popup, String name) {
        ((EditText) popup.getContentView().findViewById(R.id.editText_playlistname)).setText(name);
        popup.getContentView().findViewById(R.id.imageButton_ok).performClick();
    }

    public static List<String> titles(ArrayList<HashMap<String, String>> songs) {
        List<String> titles = new ArrayList<>();
        for (HashMap<String, String> song : songs) titles.add(song.get("songTitle"));
        return titles;
    }

    /** Plays the songs of the library with these titles as the queue, from the first. */
    static void playing(String... titles) throws Exception {
        ArrayList<HashMap<String, String>> queue = new ArrayList<>();
        for (String title : titles) {
            for (HashMap<String, String> song : TestLibrary.songs()) if (song.get("songTitle").equals(title)) queue.add(song);
        }
        TestLibrary.play(queue, 0);
    }

    /** The titles of the MediaStore playlist of this name, in play order. */
    public static List<String> playlist(String name) {
        Cursor lists = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        lists.moveToFirst();
        Cursor members = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", lists.getLong(0)),
                new String[]{MediaStore.Audio.Playlists.Members.TITLE}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        lists.close();
        List<String> titles = new ArrayList<>();
        while (members.moveToNext()) titles.add(members.getString(0));
        members.close();
        return titles;
    }

    /** The popup shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ItemScreens() {
    }
}
