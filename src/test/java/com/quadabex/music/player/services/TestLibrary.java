/*
 * Helpers shared by the service tests. song writes real tagged WAV files under external storage
 * and registers their lengths with ShadowMediaPlayer. start grants storage permissions, registers
 * MediaStoreProvider for the media authority and starts PlaybackService with the startforeground
 * action; send, play and drain drive it afterwards. songs and count read the songListRecord table
 * through PlaybackService.database, so they need a started service. drain keeps tests in order by
 * waiting for queued AsyncTask work and then running what it posted to the main looper.
 */
package com.quadabex.music.player.services;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.RemoteViews;

import com.quadabex.stubs.mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Songs on the device's storage, served by the MediaStore stand-in, and the service started the
 * way LibraryActivity starts it.
 */
public final class TestLibrary {

    /**
     * Prefix of every action sent to the service; send and the tests append the action name.
     */
    static final String ACTION = "com.quadabex.music.player.action.";

    /** Writes a tagged WAV file of the given length under Music/<album>/ and lets the player play it. */
    public static File song(String album, String title, String artist, String genre, int millis) throws Exception {
        // The album names the folder, so the album-art test can put folder.jpg beside that album's
        // songs.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + album + "/" + title + ".wav");
        file.getParentFile().mkdirs();
        // Builds the body of the LIST INFO chunk: title, artist, album and genre tags.
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}, {"IGNR", genre}};
        for (String[] tag : tags) {
            // Each value is null-terminated and odd sizes get one zero pad byte, while the size
            // field keeps the unpadded length: "Blue" plus its null is 5 bytes, padded to 6.
            byte[] text = (tag[1] + "\0").getBytes(StandardCharsets.UTF_8);
            info.write(chunk(tag[0], text.length));
            info.write(text);
            if (text.length % 2 == 1) info.write(0);
        }
        // 8-bit mono at 8000 samples a second is 8 bytes per millisecond, so 1000 ms gives 8000
        // silent bytes.
        byte[] samples = new byte[8 * millis];
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits a sample,
        // which makes the length above exact.
        fmt.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.write(chunk("fmt ", 16));
        wav.write(fmt.array());
        wav.write(chunk("LIST", info.size()));
        wav.write(info.toByteArray());
        wav.write(chunk("data", samples.length));
        wav.write(samples);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The RIFF size counts everything after its own header: the WAVE id plus all chunks
            // gathered in wav.
            out.write(chunk("RIFF", wav.size()));
            out.write(wav.toByteArray());
        }
        // Registers the file's path with ShadowMediaPlayer with the given duration and zero
        // preparation delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /**
     * An 8-byte chunk header: the four-character id, then the size as a little-endian int.
     */
    private static byte[] chunk(String id, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put(id.getBytes(StandardCharsets.US_ASCII)).putInt(size).array();
    }

    /** Starts the service as LibraryActivity does and waits for its library tasks. */
    public static ServiceController<PlaybackService> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, since the songs and the album art live on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreProvider under the media authority so MediaStore queries reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ServiceController<PlaybackService> controller = Robolectric.buildService(PlaybackService.class,
                new Intent(app, PlaybackService.class).setAction(ACTION + "startforeground")).create().startCommand(0, 1);
        drain();
        return controller;
    }

    /** Sends an action to the running service, as the notification, widget and buttons do. */
    static void send(ServiceController<PlaybackService> controller, String action) {
        // Goes to the same controller so the running instance handles it; the idle runs what the
        // action posted.
        controller.withIntent(new Intent(RuntimeEnvironment.getApplication(), PlaybackService.class).setAction(ACTION + action)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background tasks queued so far, then runs what they posted. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so this runnable runs only after the work
        // queued before it, and the latch opens once that is done.
        AsyncTask.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // The idle then runs what those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The library as the song lists hand it to the service, by title. */
    public static ArrayList<HashMap<String, String>> songs() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Ordered by title, so with the tests' songs Alpha, Beta and Gamma sit at 0, 1 and 2.
        Cursor cursor = PlaybackService.database.rawQuery("SELECT songtitle, songpath, songartist, songalbum, songtime, songaudioid FROM songListRecord ORDER BY songtitle", null);
        while (cursor.moveToNext()) {
            HashMap<String, String> song = new HashMap<>();
            song.put("songTitle", cursor.getString(0));
            song.put("songPath", cursor.getString(1));
            song.put("songArtist", cursor.getString(2));
            song.put("songAlbum", cursor.getString(3));
            song.put("songTime", cursor.getString(4));
            song.put("songAudioId", cursor.getString(5));
            list.add(song);
        }
        cursor.close();
        return list;
    }

    /** Plays a song of the queue the way a tap on a song does. */
    public static void play(ArrayList<HashMap<String, String>> queue, int index) throws InterruptedException {
        // A fresh instance is used only to make these calls; the tests read the resulting queue
        // and index through PlaybackService's static members.
        PlaybackService service = new PlaybackService();
        // The queue is set before the index that points into it, then the song at that index is
        // played.
        service.setQueue(queue, RuntimeEnvironment.getApplication());
        service.setCurrentIndex(index, RuntimeEnvironment.getApplication());
        service.playCurrentSong(RuntimeEnvironment.getApplication());
        // Drains so the tests see the new song, its counts and the notification.
        drain();
    }

    /**
     * Does what the system's widget service does and Robolectric's lacks: an update for the whole
     * provider reaches each of its widgets.
     */
    static void widgetHost(AppWidgetManager manager) throws Exception {
        // The hidden interface is loaded through the manager's own class loader so the proxy fits
        // the type of its mService field.
        Class<?> service = manager.getClass().getClassLoader().loadClass("com.android.internal.appwidget.IAppWidgetService");
        // Every call returns null; only updateAppWidgetProvider acts, sending its RemoteViews to
        // each widget id bound to that provider.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                    }
                    return null;
                }));
    }

    public static String current() {
        return PlaybackService.getTitle();
    }

    /**
     * The column name goes straight into the SQL, so callers pass a fixed name such as most or
     * recent; the title is bound, and its row must exist.
     */
    static int count(String column, String title) {
        Cursor cursor = PlaybackService.database.rawQuery("SELECT " + column + " FROM songListRecord WHERE songtitle = ?", new String[]{title});
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    private TestLibrary() {
    }
}
