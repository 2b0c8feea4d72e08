/*
 * Exercises the now-playing layouts against a running PlaybackService with three 20 s songs: Alpha
 * and Beta by Ann, and Gamma by Bob. setUp registers them, starts the service through TestLibrary
 * and plays the list from index 0, so each test opens its screen with Alpha current; tearDown
 * destroys the service. The screens and the service share static state, such as
 * PlaybackService.queue, its media player and the layouts' static labels and buttons, as well as
 * the "settingfile" preferences. What actually plays is therefore read from the service. drain is
 * called after each action that changes the song, before current() is checked.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

import static com.quadabex.music.player.activities.ItemScreens.playlist;
import static com.quadabex.music.player.activities.ItemScreens.titles;
import static com.quadabex.music.player.services.TestLibrary.current;
import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.play;
import static com.quadabex.music.player.services.TestLibrary.song;
import static com.quadabex.music.player.services.TestLibrary.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AboutActivity;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.equalizer.EqualizerSplashActivity;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.model.SongData;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The now-playing screens driven as a user does, on songs served by the MediaStore stand-in and
 * played by the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screens write shuffle, repeat and drag settings to.
     */
    private final SharedPreferences settings = app.getSharedPreferences("settingfile", 0);
    /**
     * Kept in a field so tearDown, and the restart test that replaces the service, can destroy
     * whichever service is running.
     */
    private ServiceController<PlaybackService> controller;

    @Before
    public void setUp() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 20000);
        song("Blue", "Beta", "Ann", "Jazz", 20000);
        song("Red", "Gamma", "Bob", "Rock", 20000);
        controller = TestLibrary.start();
        // Playing the list from index 0 makes Alpha current for every test.
        play(songs(), 0);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** A press and a release, as a finger gives them. */
    private static void tap(View view) {
        press(view);
        release(view);
    }

    private static void press(View view) {
        // A press sent alone leaves the view held down, which is what the hold-to-seek check on
        // the next button needs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger dragged across the screen at mid height. */
    private static void swipe(NowPlayingScreenActivity screen, float fromX, float toX) {
        // Two move steps at 50 and 100 ms, then the release at 120 ms, give the touch handling
        // intermediate points and a speed. The idle at the end lets menu changes posted by the
        // gesture run.
        long t = SystemClock.uptimeMillis();
        float y = screen.getWindow().getDecorView().getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The queue page in the screen's reside menu. */
    private static PlaylistFragment queue(NowPlayingScreenActivity screen) {
        // Menu page 1 is expected to hold the queue, and the queue fragment is taken as the first
        // fragment in the manager.
        screen.resideMenu.openMenu(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (PlaylistFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void controlsPlayPauseSkipAndSeek() throws Exception {
        ScreenLayout1 screen = Robolectric.buildActivity(ScreenLayout1.class).setup().get();
        // ScreenLayout1's labels are static fields, read straight from the class.
        assertEquals("Alpha", ScreenLayout1.titleLabel.getText().toString());
        assertEquals("Ann", ScreenLayout1.artistLabel.getText().toString());

        // The first click pauses playback and the second resumes it.
        ScreenLayout1.btnPlay.performClick();
        assertFalse(PlaybackService.isPlaying());
        ScreenLayout1.btnPlay.performClick();
        assertTrue(PlaybackService.isPlaying());

        // Holding next seeks 5 s ahead; letting go skips, and the screen follows the service.
        int position = PlaybackService.mediaPlayer.getCurrentPosition();
        press(ScreenLayout1.btnNext);
        shadowOf(Looper.getMainLooper()).idle();
        // After the press and an idle, the player has moved exactly 5000 ms ahead.
        assertEquals(position + 5000, PlaybackService.mediaPlayer.getCurrentPosition());
        release(ScreenLayout1.btnNext);
        drain();
        assertEquals("Beta", ScreenLayout1.titleLabel.getText().toString());
        tap(ScreenLayout1.btnPrevious);
        drain();
        assertEquals("Alpha", current());

        // The ring is a 0-100 scale of the track.
        ScreenLayout1.circularSeekBar.setProgress(50);
        // Position 50 on the 0 to 100 ring, on a 20000 ms track, is 20000 * 50 / 100 = 10000 ms.
        screen.onStopTrackingTouch(ScreenLayout1.circularSeekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10000, PlaybackService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void shuffleKeepsTheSongAndRepeatOneReplaysIt() throws Exception {
        // Playing from index 1 makes Beta current, and shuffling must keep Beta at index 1.
        play(songs(), 1);
        ScreenLayout2 screen = Robolectric.buildActivity(ScreenLayout2.class).setup().get();
        screen.shuffleButton.performClick();
        assertEquals(1, settings.getInt("isShuffle", 0));
        List<String> shuffled = titles(PlaybackService.queue);
        assertEquals("Beta", shuffled.get(1));
        assertTrue(shuffled.containsAll(Arrays.asList("Alpha", "Gamma")));
        screen.shuffleButton.performClick();
        // Turning shuffle off brings back title order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(PlaybackService.queue));

        screen.repeatButton.performClick();
        // One press stores repeat-one as 1; two more presses return it to 0, so the button cycles
        // through three states.
        assertEquals(1, settings.getInt("isRepeat", 0));
        // The song ends and the service, reading the same setting, plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        drain();
        assertEquals("Beta", current());
        assertTrue(PlaybackService.isPlaying());
        screen.repeatButton.performClick();
        screen.repeatButton.performClick();
        assertEquals(0, settings.getInt("isRepeat", 0));
    }

    @Test
    public void shuffleOffKeepsTheSongSkippedToOnBothKindsOfShuffleButton() throws Exception {
        // Both layouts' shuffle buttons share one view id, so the same steps run on each.
        for (Class<? extends NowPlayingScreenActivity> layout : Arrays.asList(ScreenLayout2.class, ScreenLayout4.class)) {
            play(songs(), 1);
            NowPlayingScreenActivity screen = Robolectric.buildActivity(layout).setup().get();
            View shuffle = screen.findViewById(R.id.imageButton_player_shuffle);
            // Shuffled to Gamma, Beta, Alpha and skipped to Alpha, shuffle off keeps Alpha
            // current, and next follows title order.
            shuffle.performClick();
            // Turning shuffle off and on again draws a new order. With Beta held at index 1, only
            // this order and title order can come up, so the loop stops on the first draw of this
            // one.
            while (!titles(PlaybackService.queue).equals(Arrays.asList("Gamma", "Beta", "Alpha"))) {
                shuffle.performClick();
                shuffle.performClick();
            }
            // In the shuffled order, next from Beta leads to Alpha.
            tap(screen.findViewById(R.id.btnNext));
            drain();
            shuffle.performClick();
            assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(PlaybackService.queue));
            assertEquals("Alpha", current());
            tap(screen.findViewById(R.id.btnNext));
            drain();
            assertEquals("Beta", current());
        }
    }

    @Test
    public void aRestartKeepsTheOrderThatShuffleOffGoesBackTo() throws Exception {
        View shuffle = Robolectric.buildActivity(ScreenLayout2.class).setup().get().shuffleButton;
        shuffle.performClick();
        while (titles(PlaybackService.queue).equals(Arrays.asList("Alpha", "Beta", "Gamma"))) {
            shuffle.performClick();
            shuffle.performClick();
        }
        // The app starts again, shuffled: the library restores the queue, then the service starts.
        controller.destroy();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        controller = TestLibrary.start();
        // Shuffle off after the restart must return to title order, so the pre-shuffle order has
        // to survive the restart.
        Robolectric.buildActivity(ScreenLayout2.class).setup().get().shuffleButton.performClick();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(PlaybackService.queue));

        // Unshuffled, a song queued after the next start is shuffled with the rest.
        controller.destroy();
        controller = TestLibrary.start();
        // Beta is queued a second time, so four entries after shuffling shows the added entry was
        // kept and shuffled in.
        PlaybackService.addSongToQueue(songs().get(1), app);
        Robolectric.buildActivity(ScreenLayout2.class).setup().get().shuffleButton.performClick();
        assertEquals(4, PlaybackService.queue.size());
    }

    @Test
    public void queueReordersPlaysAndSavesAsPlaylist() throws Exception {
        PlaylistFragment queue = queue(Robolectric.buildActivity(ScreenLayout3.class).setup().get());
        assertEquals(3, queue.songAdapter.getItemCount());
        // Drag is on by default, with no isDragenabled setting stored.
        assertTrue(queue.dragListView.isDragEnabled());

        // Alpha, playing, is dragged below Gamma, as the list reports a drop.
        queue.songAdapter.changeItemPosition(0, 2);
        ((DragListView.DragListListener) ReflectionHelpers.getField(queue.dragListView, "mDragListListener")).onItemDragEnded(0, 2);
        // The service queue follows the drop, and Alpha stays current at its new index 2.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(PlaybackService.queue));
        assertEquals("Alpha", current());

        // The first row now shows Beta, and tapping it plays Beta.
        RecyclerView rows = queue.dragListView.getRecyclerView();
        // Row 0 now holds Beta, so tapping it must make Beta current.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        drain();
        assertEquals("Beta", current());

        queue.saveButton.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.editText_playlistname)).setText("Road");
        popup.getContentView().findViewById(R.id.imageButton_ok).performClick();
        assertFalse(popup.isShowing());
        // The saved playlist keeps the queue's reordered order, not title order.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), playlist("Road"));
    }

    @Test
    public void queueDragMovesTheEntryAndLeavesTheSongListsAlone() throws Exception {
        // The queue holds the list's own rows, as a tap and "Add to Queue" hand them on.
        ArrayList<HashMap<String, String>> rows = songs();
        // play gets a copy of the list, while addSongToQueue gets the same row map, so the queue
        // holds an entry that is also an element of rows.
        play(new ArrayList<>(rows), 0);
        PlaybackService.addSongToQueue(rows.get(0), app);
        PlaylistFragment queue = queue(Robolectric.buildActivity(ScreenLayout3.class).setup().get());
        queue.songAdapter.changeItemPosition(0, 2);
        ((DragListView.DragListListener) ReflectionHelpers.getField(queue.dragListView, "mDragListListener")).onItemDragEnded(0, 2);
        // After the drag, rows keeps its title order, so moving queue entries does not reorder the
        // song list.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(rows));
        List<String> shown = new ArrayList<>();
        for (SongData row : queue.songAdapter.getItemList()) shown.add(row.getTitle());
        // Alpha, Beta, Gamma plus the added Alpha, with index 0 dragged to 2, gives Beta, Gamma,
        // Alpha, Alpha.
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha", "Alpha"), shown);
        assertEquals(shown, titles(PlaybackService.queue));
    }

    @Test
    public void queueCannotBeDraggedWhenDragIsOff() throws Exception {
        // Storing 0 for isDragenabled must turn dragging off in the queue.
        settings.edit().putInt("isDragenabled", 0).commit();
        PlaylistFragment queue = queue(Robolectric.buildActivity(ScreenLayout1.class).setup().get());
        assertFalse(queue.dragListView.isDragEnabled());
    }

    @Test
    public void sleepTimerIsCappedAtTwoHoursAndPausesWhenItEnds() throws Exception {
        ScreenLayout4 screen = Robolectric.buildActivity(ScreenLayout4.class).setup().get();
        screen.timerItem.performClick();
        // Running 500 ms of looper time lets the timer popup appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.editText_sleeptimer)).setText("200");
        popup.getContentView().findViewById(R.id.imageButton_ok).performClick();
        assertFalse(popup.isShowing());

        ShadowCountDownTimer timer = shadowOf(PlaybackService.countDownTimer);
        assertEquals(120 * 60 * 1000L, timer.getMillisInFuture());
        // invokeFinish fires the timer's finish at once, without running two hours of clock.
        timer.invokeFinish();
        assertFalse(PlaybackService.isPlaying());
        // Once paused, the play button shows the play icon.
        assertEquals(R.drawable.ic_play_arrow_white_36px, shadowOf(ScreenLayout4.btnPlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipesOpenQueueAndMenuWhoseItemsOpenTheirScreens() throws Exception {
        ScreenLayout5 screen = Robolectric.buildActivity(ScreenLayout5.class).setup().get();
        int width = screen.getWindow().getDecorView().getWidth();
        // A leftward swipe from 80% to 20% of the width makes the queue's pager visible.
        swipe(screen, width * 0.8f, width * 0.2f);
        assertEquals(View.VISIBLE, screen.resideMenu.viewPager.getVisibility());
        // The first rightward swipe closes the queue, and the second must leave the item list's
        // scroll view showing.
        swipe(screen, width * 0.3f, width * 0.9f);
        swipe(screen, width * 0.2f, width * 0.8f);
        // The items' list sits in the menu's scroll view, shown when the menu opens.
        assertEquals(View.VISIBLE, ((View) screen.equalizerItem.getParent().getParent()).getVisibility());

        screen.equalizerItem.performClick();
        // Each item click starts one screen, and getNextStartedActivity takes them in order.
        assertEquals(EqualizerSplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.infoItem.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.settingsItem.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the three item clicks, the screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backLeavesTheScreenForTheLibrary() throws Exception {
        ScreenLayout5 screen = Robolectric.buildActivity(ScreenLayout5.class).setup().get();
        // Back must finish the screen and clear the static active flag.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(ScreenLayout5.active);
    }
}
