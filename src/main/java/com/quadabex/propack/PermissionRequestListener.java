/*
 * Handles a dialog button by asking the system, on behalf of SplashActivity, for the storage-read,
 * phone-state and record-audio permissions.
 */
package com.quadabex.propack;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.quadabex.music.player.activities.SplashActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public PermissionRequestListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The request is made whichever button was pressed; 102 is the code the activity's
        // permission result callback receives to match this request.
        ActivityCompat.requestPermissions(
            this.activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO
            }, 102);

    }

}
