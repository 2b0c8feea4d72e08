/*
 * Handles a dialog button click for SplashActivity by showing a short "Bye Bye!" toast and
 * finishing the activity; the button pressed is not checked.
 */
package com.quadabex.propack;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadabex.music.player.activities.SplashActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public ExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "Bye Bye!", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
