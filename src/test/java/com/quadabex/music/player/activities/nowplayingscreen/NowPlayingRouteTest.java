/*
 * For each of five now-playing layouts, the test picks the layout in SelectNowScreenActivity and
 * taps the second row of the library's all-songs list. It checks which screen class the library
 * started, builds that screen from the same intent, checks the title and artist it shows, saves a
 * screenshot, then goes back. The songs come from TestLibrary, which also starts the service. The
 * size qualifier fixes the screen at 360 by 640 dp, so the drawn screenshots have a fixed size.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Each layout picked in the picker is the one a song tap in the library opens, showing that
 * song; a screenshot of each goes to target/nowplaying-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NowPlayingRouteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void songTapOpensTheLayoutPickedInThePicker() throws Exception {
        // Beta, the second of these three songs, is the one expected at adapter position 1 of the
        // song list.
        song("Blue", "Alpha", "Ann", "Jazz", 20000);
        song("Blue", "Beta", "Ann", "Jazz", 20000);
        song("Red", "Gamma", "Bob", "Rock", 20000);
        // A paying user, for whom the Pro layouts are open, who has seen the first-use notes.
        app.getSharedPreferences("settingfile", 0).edit().putInt("isPurchased", 1).putInt("isStartedbefore", 1).commit();
        TestLibrary.start();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Running 1.1 s of main-looper time lets the library's posted startup work run, including
        // filling its song list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Page 2 of the library's pager holds the all-songs list.
        RecyclerView songs = library.pagerAdapter.getItem(2).getView().findViewById(R.id.recyclerview_all_song);

        int[] pickers = {R.id.nowscreen1, R.id.nowscreen2, R.id.nowscreen3, R.id.nowscreen4, R.id.nowscreen5};
        Class<?>[] layouts = {ScreenLayout1.class, ScreenLayout2.class, ScreenLayout3.class, ScreenLayout4.class, ScreenLayout5.class};
        for (int i = 0; i < layouts.length; i++) {
            // A fresh picker is built each round, and its click stores the layout the library
            // reads on the next song tap.
            Robolectric.buildActivity(SelectNowScreenActivity.class).setup().get().findViewById(pickers[i]).performClick();
            songs.findViewHolderForAdapterPosition(1).itemView.performClick();
            drain();
            // getNextStartedActivity removes the start it returns, so each round sees only the
            // start its own tap caused.
            Intent intent = shadowOf(library).getNextStartedActivity();
            assertEquals(layouts[i].getName(), intent.getComponent().getClassName());

            // Building the screen from the library's intent means it shows what that intent and
            // the running service carry.
            Activity screen = Robolectric.buildActivity(layouts[i].asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Beta", ((TextView) screen.findViewById(R.id.songTitle)).getText().toString());
            assertEquals("Ann", ((TextView) screen.findViewById(R.id.songArtist)).getText().toString());
            screenshot(screen, new File("target/nowplaying-" + (i + 1) + ".png"));
            // Pressing back closes this screen before the next layout is picked.
            screen.onBackPressed();
        }
    }

    /**
     * Draws the whole decor view into an ARGB bitmap and writes it as a PNG. The path is relative
     * to the working directory, and FileOutputStream does not create a missing target folder.
     */
    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
