/*
 * Runs a real send task and receive task against a TransferServer started for each test, then
 * checks where the received files land. Two sent files of one name give the second a numbered
 * name, and a received file replaces a same-named file already in the target folder. setUp starts
 * the server, puts its API URL in paprika.api_url and mounts external storage. transfer() drives
 * both tasks by idling the main looper until both report that they have finished.
 */
package com.lanlazo.android.sendanywhere.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lanlazo.paprika.transfer.BaseTask;
import com.quadabex.music.player.R;
import com.quadabex.music.player.cloudshare.SimpleFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import transferserver.TransferServer;

/**
 * File naming rules of a send and receive through the stand-in transfer server.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReceiveTaskTest {
    private TransferServer server;
    private Context context;
    private File storage;

    @Before
    public void setUp() throws Exception {
        server = TransferServer.start();
        // Set before any task is created and cleared in tearDown, so later tests don't reach a
        // stopped server.
        System.setProperty("paprika.api_url", server.apiUrl());
        context = RuntimeEnvironment.getApplication();
        BaseTask.apiKey = context.getString(R.string.send_anywhere_key);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
        // Gives the storage 100000 total, free and available blocks, so StatFs queries on it
        // report room rather than zero.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("paprika.api_url");
    }

    private File file(String path, byte... data) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** Sends the files and receives them into dir; returns once both tasks have finished. */
    private void transfer(File dir, File... files) throws Exception {
        List<SimpleFileInfo> infos = new ArrayList<>();
        for (File f : files) infos.add(new SimpleFileInfo(f));
        SendTask send = new SendTask(context, infos, false);
        // One-element arrays, because the lambdas may only capture effectively final locals; they
        // carry the key and the count of finished tasks out of the listeners.
        Object[] key = new Object[1];
        int[] finished = new int[1];
        send.setOnTaskListener((state, detailedState, value) -> {
            // The value of the event with this detailed state is what the receive task is later
            // given as its key.
            if (detailedState == 2571) key[0] = value;
            if (state == 1) finished[0]++;
        });
        send.start();
        // At most 3000 rounds of a 10 ms sleep plus an idle, so at least 30 s. The loop ends early
        // once both tasks have reported state 1; a timeout just returns and leaves the assertions
        // to fail.
        for (int i = 0; i < 3000 && finished[0] < 2; i++) {
            if (key[0] != null) {
                dir.mkdirs();
                ReceiveTask receive = new ReceiveTask(context, (String) key[0], dir);
                receive.setOnTaskListener((state, detailedState, value) -> {
                    if (state == 1) finished[0]++;
                });
                receive.start();
                // Cleared so that one key starts only one receive.
                key[0] = null;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sentSongsOfTheSameNameGetNumberedNames() throws Exception {
        File dir = new File(storage, "in");
        transfer(dir, file("Music/a.mp3", (byte) 1, (byte) 2), file("Other/a.mp3", (byte) 3));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(dir, "a.mp3").toPath()));
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(new File(dir, "a-1.mp3").toPath()));
    }

    @Test
    public void receivedSongOverwritesAnOlderFileOfItsName() throws Exception {
        File dir = new File(storage, "in");
        file("in/b.mp3", (byte) 9);
        transfer(dir, file("Music/b.mp3", (byte) 1, (byte) 2));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(dir, "b.mp3").toPath()));
        assertFalse(new File(dir, "b(1).mp3").exists());
    }
}
