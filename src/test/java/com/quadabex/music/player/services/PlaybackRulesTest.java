/*
 * Checks the queue and library rules of PlaybackService under Robolectric: the end of the queue
 * with repeat off and repeat all, next and previous wrapping, previous restarting a song, moves
 * keeping the current index on its song, vanished files leaving the library, unplayable paths
 * being reported, and where the purchase state comes from. setUp writes three songs with
 * TestLibrary.song before every test. Every test starts the service through TestLibrary.start and
 * drives it through static PlaybackService members or send. Tests that depend on timed playback
 * advance the main looper.
 */
package com.quadabex.music.player.services;

import static com.quadabex.music.player.services.TestLibrary.current;
import static com.quadabex.music.player.services.TestLibrary.play;
import static com.quadabex.music.player.services.TestLibrary.send;
import static com.quadabex.music.player.services.TestLibrary.song;
import static com.quadabex.music.player.services.TestLibrary.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The queue rules playback rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    /**
     * The Robolectric application, used to commit settingfile preferences before a service start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the most recently started service; tests that restart destroy the old one before
     * replacing it.
     */
    private ServiceController<PlaybackService> controller;
    /**
     * Kept so the file-removal test can delete Gamma's WAV.
     */
    private File gamma;

    @Before
    public void setUp() throws Exception {
        // Alpha and Beta last 1000 ms each, so idling 1100 ms runs past the end of either one.
        song("Blue", "Alpha", "Ann", "Jazz", 1000);
        song("Blue", "Beta", "Ann", "Jazz", 1000);
        gamma = song("Red", "Gamma", "Bob", "Rock", 5000);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Test
    public void withRepeatOffPlaybackStopsAfterTheLastSongAndPlayStartsItAgain() throws Exception {
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> queue = songs();
        // songs() sorts by title, so index 2 is Gamma; removing it leaves Alpha and Beta, and
        // index 1 is the last song.
        queue.remove(2);
        play(queue, 1);
        // 1100 ms is past Beta's 1000 ms length, so the song completes with nothing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(PlaybackService.isPlaying());
        assertEquals("Beta", current());
        // The play action on the stopped queue must start the current song again, Beta, rather
        // than the first.
        send(controller, "play");
        assertTrue(PlaybackService.isPlaying());
        assertEquals("Beta", current());
    }

    @Test
    public void withRepeatAllTheLastSongIsFollowedByTheFirst() throws Exception {
        // The value 2 is the one this test pairs with repeat all; it is committed before the
        // service starts.
        app.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit().putInt("isRepeat", 2).commit();
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> queue = songs();
        queue.remove(2);
        play(queue, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Alpha", current());
        assertTrue(PlaybackService.isPlaying());
    }

    @Test
    public void nextWrapsToTheFirstAndPreviousToTheLast() throws Exception {
        controller = TestLibrary.start();
        // Index 2 is Gamma, the last of three titles, so next must wrap to Alpha and prev back to
        // Gamma.
        play(songs(), 2);
        send(controller, "next");
        assertEquals("Alpha", current());
        send(controller, "prev");
        assertEquals("Gamma", current());
    }

    @Test
    public void previousAfterThreeSecondsRestartsTheSong() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 2);
        // 3500 ms is past three seconds but inside Gamma's 5000 ms, so prev must seek to 0 on
        // Gamma instead of moving to Beta.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        send(controller, "prev");
        assertEquals("Gamma", current());
        assertEquals(0, PlaybackService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void movingSongsKeepsTheCurrentIndexOnItsSong() throws Exception {
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> queue = songs();
        // The queue is Alpha, Beta, Gamma with Beta current at index 1.
        play(queue, 1);
        // Moving Alpha from 0 to 2 gives Beta, Gamma, Alpha, so the current index must drop to 0
        // to stay on Beta.
        PlaybackService.moveQueueItem(0, 2, app);
        assertEquals("Beta", current());
        // Moving it back restores Alpha, Beta, Gamma with Beta again at 1.
        PlaybackService.moveQueueItem(2, 0, app);
        assertEquals("Beta", current());
        // Moving the current song itself from 1 to 2 gives Alpha, Gamma, Beta, so the index
        // follows it to 2.
        PlaybackService.moveQueueItem(1, 2, app);
        assertEquals(2, PlaybackService.currentIndex);
        assertEquals("Beta", current());
    }

    @Test
    public void aSongWhoseFileIsGoneLeavesTheLibraryOnTheNextStart() throws Exception {
        controller = TestLibrary.start();
        // The first start records Gamma; the service is destroyed before the file goes, and the
        // second start must leave only Alpha and Beta.
        controller.destroy();
        assertTrue(gamma.delete());
        controller = TestLibrary.start();
        assertEquals(2, songs().size());
    }

    @Test
    public void aSongThatCannotBePlayedIsReportedAndStops() throws Exception {
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> queue = songs();
        // Only the queue's copy is changed, to a path for which song() registered no media info.
        queue.get(0).put("songPath", "/sdcard/missing.wav");
        play(queue, 0);
        assertEquals("Unable to play track", ShadowToast.getTextOfLatestToast());
        assertTrue(PlaybackService.playbackStopped);
    }

    @Test
    public void proStateComesOnlyFromThePurchaseSetting() throws Exception {
        // The pro flag is switched on first, so the test shows it alone does not set
        // purchasedState to 1.
        PlaybackService.proPackEnabled = 1;
        controller = TestLibrary.start();
        assertEquals(0, PlaybackService.purchasedState);
        controller.destroy();
        // Only after isPurchased is committed and the service is started again does the state
        // become 1.
        app.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit().putInt("isPurchased", 1).commit();
        controller = TestLibrary.start();
        assertEquals(1, PlaybackService.purchasedState);
    }
}
