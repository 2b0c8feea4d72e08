/*
 * Exercises PlaybackService under Robolectric: loading MediaStore songs into its library database,
 * caching album art, the play, next and prev actions, the foreground notification and its buttons,
 * the kept queue, play and recency counts, the media-session callback, headphone unplug, audio
 * focus and shake to skip. setUp writes three one-second songs, which songs() returns in title
 * order as Alpha, Beta, Gamma. Each test starts the service with TestLibrary.start and drives it
 * with intents, direct static calls or the listeners the service registered. Before asserting,
 * tests idle the main looper or drain queued background work. Several asserts read
 * PlaybackService's static state, such as queue, currentIndex and mediaPlayer.
 */
package com.quadabex.music.player.services;

import static com.quadabex.music.player.services.TestLibrary.count;
import static com.quadabex.music.player.services.TestLibrary.current;
import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.play;
import static com.quadabex.music.player.services.TestLibrary.send;
import static com.quadabex.music.player.services.TestLibrary.song;
import static com.quadabex.music.player.services.TestLibrary.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadabex.music.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One test per job of the playback service, run through the service as the app starts it, on
 * songs served by the MediaStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * Used for broadcasts, preferences, inflating the notification and reading the services the
     * app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Destroyed in tearDown when set; a test that restarts the service destroys the earlier one
     * first.
     */
    private ServiceController<PlaybackService> controller;

    @Before
    public void setUp() throws Exception {
        // Alpha and Beta share album Blue; Gamma alone is on Red, which lets the art test tell the
        // albums apart.
        song("Blue", "Alpha", "Ann", "Jazz", 1000);
        song("Blue", "Beta", "Ann", "Jazz", 1000);
        song("Red", "Gamma", "Bob", "Rock", 1000);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Test
    public void startLoadsMediaStoreSongsIntoLibrary() throws Exception {
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> songs = songs();
        // Gamma is at index 2 because songs() orders by title; songTime holds the 1000 ms length
        // as text.
        assertEquals(3, songs.size());
        assertEquals("Bob", songs.get(2).get("songArtist"));
        assertEquals("Red", songs.get(2).get("songAlbum"));
        assertEquals("1000", songs.get(2).get("songTime"));
    }

    @Test
    public void startCachesAlbumArtWhereAdaptersReadIt() throws Exception {
        // Only the Blue album folder gets a folder.jpg, a 4 by 4 JPEG, written before the service
        // starts.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Music/Blue/folder.jpg"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        controller = TestLibrary.start();
        // Cached art is a file named after the album under beatbox/albumart; Red has no image, so
        // no file may appear for it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "beatbox/albumart/Blue").length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "beatbox/albumart/Red").exists());
    }

    @Test
    public void playPauseNextAndPrev() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 0);
        assertTrue(PlaybackService.isPlaying());
        // The same play action toggles: it pauses while playing and resumes while paused.
        send(controller, "play");
        assertFalse(PlaybackService.isPlaying());
        send(controller, "play");
        assertTrue(PlaybackService.isPlaying());
        send(controller, "next");
        assertEquals("Beta", current());
        send(controller, "prev");
        assertEquals("Alpha", current());
    }

    @Test
    public void notificationShowsSongAndItsButtonsSendActions() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 2);
        // The notification is the one from the service's last startForeground; inflating its big
        // content view gives real TextViews to read.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Gamma", ((TextView) view.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Bob", ((TextView) view.findViewById(R.id.status_bar_artist_name)).getText().toString());
        // The click fires the button's pending intent, which Robolectric records as a started
        // service instead of running it.
        view.findViewById(R.id.status_bar_next).performClick();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(TestLibrary.ACTION + "next", next.getAction());
        // The recorded intent is delivered by hand with startId 3; Gamma is last, so next wraps to
        // Alpha.
        controller.withIntent(next).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alpha", current());
    }

    @Test
    public void queueAddPlayNextAndMoveAreKeptForTheNextStart() throws Exception {
        controller = TestLibrary.start();
        ArrayList<HashMap<String, String>> songs = songs();
        ArrayList<HashMap<String, String>> queue = new ArrayList<>();
        // The queue starts as Alpha alone.
        queue.add(songs.get(0));
        play(queue, 0);
        // Appending Gamma gives Alpha, Gamma.
        PlaybackService.addSongToQueue(songs.get(2), app);
        // addSongNext is an instance method, so a fresh PlaybackService is made to call it; Beta
        // goes right after the current Alpha, giving Alpha, Beta, Gamma.
        new PlaybackService().addSongNext(songs.get(1), app);
        // Moving Alpha from 0 to 2 gives Beta, Gamma, Alpha, with the current song now at 2.
        PlaybackService.moveQueueItem(0, 2, app);
        // Restarting makes the asserts check what the next start holds.
        controller.destroy();
        controller = TestLibrary.start();
        songs = songs();
        assertEquals(Arrays.asList(songs.get(1), songs.get(2), songs.get(0)), PlaybackService.queue);
        assertEquals(2, PlaybackService.currentIndex);
    }

    @Test
    public void playingCountsPlaysAndRecency() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 0);
        send(controller, "next");
        send(controller, "prev");
        // drain lets queued background work finish before the database is read.
        drain();
        // Alpha was played twice, at play and after prev, and Beta once, after next; Alpha, played
        // last, must rank higher in recent.
        assertEquals(2, count("most", "Alpha"));
        assertEquals(1, count("most", "Beta"));
        assertTrue(count("recent", "Alpha") > count("recent", "Beta"));
    }

    @Test
    public void mediaSessionCallbackTakesButtonsSkipAndSeek() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 0);
        // Robolectric's session hands nothing on, so the test calls the callback the service gave
        // its session, as the system would.
        MediaSessionCompat.Callback callback = controller.get().sessionCallback;
        // A PLAY_PAUSE key down while playing must pause.
        callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertFalse(PlaybackService.isPlaying());
        callback.onSkipToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", current());
        // 500 ms lies inside Beta's 1000 ms, so the position reads back exactly.
        callback.onSeekTo(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, PlaybackService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void headphoneUnplugPausesWhenSettingSaysSo() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 0);
        // An unplug while isPause is unset leaves playback running.
        headset(0);
        assertTrue(PlaybackService.isPlaying());
        app.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit().putInt("isPause", 1).commit();
        // A plug then an unplug, now with isPause set to 1, must pause.
        headset(1);
        headset(0);
        assertFalse(PlaybackService.isPlaying());
    }

    /**
     * Sends a headset plug change with the given state and idles the main looper so receivers run
     * before the test goes on.
     */
    private void headset(int state) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void focusLossPausesAndItsReturnResumes() throws Exception {
        controller = TestLibrary.start();
        play(songs(), 0);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is the one passed in the service's last focus request; the test calls it
        // directly, as the system would.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        // A transient loss pauses, and the later gain must resume without any other call.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlaybackService.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlaybackService.isPlaying());
    }

    @Test
    public void shakeSkipsWhenShakeIsOn() throws Exception {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadow.extract(sensorManager);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the service starts so there is a sensor to listen to.
        shadowSensors.addSensor(accelerometer);
        app.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit().putInt("isShake", 1).commit();
        controller = TestLibrary.start();
        // A one-song queue: a skip wraps back to Alpha, so a shake shows up as a second Alpha
        // play.
        ArrayList<HashMap<String, String>> queue = new ArrayList<>();
        queue.add(songs().get(0));
        play(queue, 0);
        // One strong z-axis reading is delivered to every registered listener, including the
        // service's.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 30}).build());
        drain();
        // The first count comes from play, the second from the skip the shake caused.
        assertEquals(2, count("most", "Alpha"));
    }
}
