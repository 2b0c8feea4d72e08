/*
 * Runs the app's cloud-share screens against a local transfer server started for each test, with
 * an SDK send or receive task playing the other device. setUp points the SDK at the server through
 * a system property, gives the app storage permissions and free space, and writes two random songs
 * both to disk and to the app's song table. sendBothSongs drives the share screen to the transfer
 * screen and waits for a key, and await polls static fields of TransferService and
 * TransferActivity while running the main looper. tearDown clears those static task fields and the
 * property, since they outlive each test.
 */
package com.quadabex.music.player.cloudshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.lanlazo.android.sendanywhere.sdk.ReceiveTask;
import com.lanlazo.android.sendanywhere.sdk.SendTask;
import com.lanlazo.android.sendanywhere.sdk.Task;
import com.lanlazo.paprika.transfer.BaseTask;
import com.quadabex.music.player.R;
import com.quadabex.music.player.sqlite.DBhelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import transferserver.TransferServer;

/**
 * The cloud-share jobs through the app's screens, against the stand-in transfer server. The other
 * device of each transfer is a bare SDK task.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShareTest {
    /**
     * Started before anything reads the API URL, because its address is only known once it runs.
     */
    private TransferServer server;
    private Application app;
    private File a, b;
    /**
     * One-element array so the task listener lambda can write the peer's result; it stays 0 until
     * that result arrives.
     */
    private int[] peer = new int[1];

    @Before
    public void setUp() throws Exception {
        server = TransferServer.start();
        // Set before any task is built, so that every SDK task in the test talks to this server.
        System.setProperty("paprika.api_url", server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 free and available blocks for external storage, so a free-space query
        // on it finds room for both songs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BaseTask.apiKey = app.getString(R.string.send_anywhere_key); // as the other device sets it
        // The two sizes differ, so the files differ in length, content and database id.
        a = song("a.mp3", 300000);
        b = song("b.mp3", 120000);
    }

    @After
    public void tearDown() {
        // Cancelled here because the task is static and would otherwise keep running into the next
        // test.
        if (TransferService.sendTask != null) TransferService.sendTask.cancel();
        TransferService.sendTask = null;
        TransferService.receiveTask = null;
        server.stop();
        System.clearProperty("paprika.api_url");
    }

    /**
     * Writes size random bytes seeded by the size itself, so a file's content is the same on every
     * run, and records it in songListRecord with the size as its audio id; CONFLICT_REPLACE
     * overwrites a row that clashes with it instead of failing.
     */
    private File song(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        SQLiteDatabase db = new DBhelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("songtitle", name);
        row.put("songpath", file.getPath());
        row.put("songartist", "artist");
        row.put("songalbum", "album");
        row.put("songtime", 1000);
        row.put("songaudioid", size);
        db.insertWithOnConflict("songListRecord", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        return file;
    }

    /**
     * Polls up to 3000 times, 10 ms apart (about 30 s), running posted main-thread work on each
     * pass; it never fails on timeout, leaving that to the assertions after it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs UI updates posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /** Checks both songs on the share screen and presses send; waits for the key. */
    private TransferActivity sendBothSongs() throws Exception {
        CloudShareActivity share = Robolectric.buildActivity(CloudShareActivity.class).setup().get();
        // Measuring and laying out 1000 by 2000 pixels makes the list bind rows 0 and 1; without
        // it findViewHolderForAdapterPosition returns null.
        share.recyclerView.measure(1000, 2000);
        share.recyclerView.layout(0, 0, 1000, 2000);
        for (int i = 0; i < 2; i++) {
            ((CloudShareAdapter.ViewHolder) share.recyclerView.findViewHolderForAdapterPosition(i)).checkBox.performClick();
        }
        share.sendButton.performClick();
        // The transfer screen is built from the intent the share screen started, so it gets the
        // chosen files as extras.
        Intent next = shadowOf(share).getNextStartedActivity();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
        await(() -> TransferService.key != null);
        return transfer;
    }

    /** Starts the other device's task; its result lands in peer[0]. */
    private void peer(Task task) {
        // Only callbacks with state 1 record their detailed state; any other callback leaves
        // peer[0] alone.
        task.setOnTaskListener((state, detailedState, value) -> {
            if (state == 1) peer[0] = detailedState;
        });
        task.start();
    }

    @Test
    public void sendShowsKeyCountdownAndProgress() throws Exception {
        sendBothSongs();
        assertEquals(TransferService.key, text(TransferActivity.shareKeyText));
        // The countdown reads as minutes and two-digit seconds, for example "9:59".
        assertTrue(text(TransferActivity.shareKeyTimerText).matches("\\d+:\\d\\d"));

        File dir = new File(Environment.getExternalStorageDirectory(), "peer");
        dir.mkdirs();
        peer(new ReceiveTask(app, TransferService.key, dir));
        // Waits both for the peer's result and for the receive button, which the transfer screen
        // enables again when the send ends.
        await(() -> peer[0] != 0 && TransferActivity.receiveButton.isEnabled());
        // 257 is the detailed state the receiving task reports in this run; 0 would mean no
        // state-1 callback came.
        assertEquals(257, peer[0]);
        assertEquals(app.getString(R.string.transfer_success), text(TransferActivity.textView_transfer_result));
        assertEquals(100, TransferActivity.progressBar.getProgress());
        assertEquals(2, TransferActivityAdapter.transferFiles.size());
        // Checks the smaller song byte for byte in the receiver's folder.
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(dir, "b.mp3").toPath()));
    }

    @Test
    public void shareKeyOpensChooserWithTheKey() throws Exception {
        TransferActivity transfer = sendBothSongs();
        transfer.shareKeyButton.performClick();
        Intent chooser = shadowOf(transfer).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The key must sit on a line of its own within the shared text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + TransferService.key + "\n"));
    }

    @Test
    public void receiveWithTheKeyStoresTheSongsInTheReceivedFolder() throws Exception {
        // Roles are reversed here: the SDK task sends both songs and the app's screen receives
        // them.
        SendTask sender = new SendTask(app, Arrays.asList(new SimpleFileInfo(a), new SimpleFileInfo(b)), false);
        String[] key = new String[1];
        sender.setOnTaskListener((state, detailedState, value) -> {
            // The callback with detailed state 2571 carries the key as its value.
            if (detailedState == 2571) key[0] = (String) value;
        });
        sender.start();
        await(() -> key[0] != null);

        Robolectric.buildActivity(TransferActivity.class).setup();
        TransferActivity.receiverKeyInput.setText(key[0]);
        TransferActivity.receiveButton.performClick();
        await(() -> TransferActivity.receiveButton.isEnabled());

        assertEquals(app.getString(R.string.transfer_success), text(TransferActivity.textView_transfer_result));
        assertEquals(100, TransferActivity.progressBar.getProgress());
        // Received songs land in beatbox/received under external storage, keeping their names.
        File received = new File(Environment.getExternalStorageDirectory(), "beatbox/received");
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(received, "a.mp3").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(received, "b.mp3").toPath()));
    }

    @Test
    public void wrongKeyShowsItsErrorText() throws Exception {
        Robolectric.buildActivity(TransferActivity.class).setup();
        // A key the server never issued ends with the timeout text.
        TransferActivity.receiverKeyInput.setText("999999x");
        TransferActivity.receiveButton.performClick();
        await(() -> TransferActivity.receiveButton.isEnabled());
        assertEquals(app.getString(R.string.timeout_text), text(TransferActivity.textView_transfer_result));
    }

    @Test
    public void sendCancelEndsTheTransfer() throws Exception {
        TransferActivity transfer = sendBothSongs();
        Thread.sleep(300); // the sender is then waiting on the relay for a receiver
        // Pressing cancel while the sender waits on the relay must stop the transfer and re-enable
        // receiving.
        transfer.sendCancelButton.performClick();
        await(() -> TransferActivity.receiveButton.isEnabled());
        assertEquals(app.getString(R.string.transfer_canceled), text(TransferActivity.textView_transfer_result));
        // The key's countdown ends with the transfer.
        assertFalse(TransferService.active);
    }
}
