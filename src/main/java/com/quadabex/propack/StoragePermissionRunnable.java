/*
 * Runnable that makes the held playback service load songs from the media store, but only when the
 * external-storage read permission is granted; otherwise it does nothing.
 */
package com.quadabex.propack;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.quadabex.music.player.services.PlaybackService;

public class StoragePermissionRunnable implements Runnable {

    @Override
    public void run() {
        // The check happens at run time, so a permission granted after construction still counts.
        if (ContextCompat.checkSelfPermission(service.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            service.loadSongsFromMediaStore();
        }
    }

    public final PlaybackService service;


    public StoragePermissionRunnable(PlaybackService ediAlbumArt) {
        service = ediAlbumArt;
    }
}
