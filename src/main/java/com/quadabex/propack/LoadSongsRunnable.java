/*
 * Caches album artwork on external storage for the audio files that the MediaStore lists. It does
 * nothing without read-storage permission; otherwise it queries every external audio row and, for
 * each album name that has no non-empty file in beatbox/albumart, asks PlaybackService.getAlbumArt
 * for the bitmap and writes it as a JPEG. Once an album's file has content, later rows of the same
 * album skip the lookup.
 */
package com.quadabex.propack;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.quadabex.music.player.services.PlaybackService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Walks the MediaStore songs and caches each album's art as a JPEG in beatbox/albumart/<album>,
 * where the adapters read it.
 */
public class LoadSongsRunnable implements Runnable {
    public final PlaybackService playbackService;

    public LoadSongsRunnable(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public void run() {
        // Without the read permission, nothing is queried and no folder is created.
        if (ContextCompat.checkSelfPermission(playbackService.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null projection and null selection return all columns of every external audio row.
        Cursor cursor = playbackService.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // query may return null, and then there is nothing to walk.
        if (cursor == null) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/beatbox/albumart/");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the file below
        // throws and that exception is caught.
        folder.mkdirs();
        while (cursor.moveToNext()) {
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            // One file per album name; albums without a name share "Unknown".
            File file = new File(folder, TextUtils.isEmpty(album) ? "Unknown" : album);
            // An album already cached, or one without art, is skipped.
            if (file.length() > 0) {
                continue;
            }
            // The art is looked up by ALBUM_ID, but the file is named by the album title, so two
            // albums with the same title share one file and the first one written is kept.
            Bitmap art = playbackService.getAlbumArt(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            if (art == null) {
                continue;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 90 of 100. If compress throws, the file may be left empty, and a later
                // row of that album retries it, since only length > 0 counts as cached.
                art.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        // Closed in finally, so the stream is released even when compress throws.
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
    }
}
