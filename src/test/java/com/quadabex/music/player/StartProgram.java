/*
 * Boots the app under Robolectric and follows its screens. It grants permissions, mounts storage
 * and registers the MediaStore provider, then starts a TransferServer and puts songs on the
 * device. It builds SplashActivity, then repeatedly runs pending library work, advances the main
 * looper and builds whichever activity the current screen started, for up to five hops. The last
 * screen is drawn into target/start-screen.png, and its class and that path are printed.
 */
package com.quadabex.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quadabex.music.player.activities.SplashActivity;
import com.quadabex.music.player.services.TestLibrary;
import com.quadabex.stubs.mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import transferserver.TransferServer;

/**
 * Starts the program as a device would: the Application, then the launcher SplashActivity and each
 * screen it opens, on a device whose storage holds songs (the MediaStore stand-in serves them).
 * Not a test: run it with the README's start command. -Dmusic.dir=FOLDER puts that folder's audio
 * files on the device instead of the generated songs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Registers MediaStoreProvider under the authority media, so content queries for that
        // authority go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The server is started and never stopped here; its API URL is in paprika.api_url before
        // any screen starts.
        System.setProperty("paprika.api_url", TransferServer.start().apiUrl());
        putSongs();

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (int i = 0; i < 5; i++) {
            TestLibrary.drain();
            // Advances the main looper clock by SplashActivity.splashDelay plus 500 ms, so posted
            // delayed work due by then runs before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay + 500));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Stops when the screen started nothing or its intent names no explicit component,
            // since the class to build comes from that component.
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on so that the new screen sees its extras.
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("Showing: " + screen.getClass().getName());
        System.out.println("Screenshot: " + screenshot(screen, new File("target/start-screen.png")).getAbsolutePath());
    }

    private static void putSongs() throws Exception {
        // With music.dir unset, or naming something listFiles can't read as a folder, files stays
        // null and five generated songs over three albums are used.
        String dir = System.getProperty("music.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            String[][] songs = {{"Blue Hour", "Alpha", "Ann Lee", "Jazz"}, {"Blue Hour", "Beta", "Ann Lee", "Jazz"},
                    {"Red Road", "Gamma", "Bob Ray", "Rock"}, {"Red Road", "Delta", "Bob Ray", "Rock"},
                    {"Green Field", "Epsilon", "Cleo Sun", "Pop"}};
            for (String[] song : songs) {
                TestLibrary.song(song[0], song[1], song[2], song[3], 4000);
            }
            return;
        }
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (File file : files) {
            // Subfolders are skipped, and files are copied flat into Music, replacing any file of
            // the same name.
            if (!file.isFile()) continue;
            File copy = new File(music, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // ShadowMediaPlayer needs media info for each data source it plays; each copy gets a
            // 180000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // ARGB_8888 at the decor view's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
