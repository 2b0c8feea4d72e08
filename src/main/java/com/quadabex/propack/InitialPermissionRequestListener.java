/*
 * Dialog button handler on the splash screen that requests storage read and write, audio recording
 * and phone state in one call under request code 101, so the result goes to SplashActivity's
 * permission callback.
 */
package com.quadabex.propack;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.quadabex.music.player.activities.SplashActivity;

/**
 * Asks again for the first-run permissions; the answer comes back under request code 101, which
 * starts the import.
 */
public class InitialPermissionRequestListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public InitialPermissionRequestListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The four permissions share one request, so all their results come back together in a
        // single callback.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        }, 101);
    }
}
