/*
 * Click handler that opens the activity's save-playlist popup when storage permission is already
 * held. Otherwise it asks for write-external-storage permission on the activity's behalf.
 */
package com.quadabex.propack;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.quadabex.music.player.activities.PlaylistLibraryActivity;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;

public class PlaylistPermissionClickListener implements View.OnClickListener {
    public final PlaylistLibraryActivity activity;

    public PlaylistPermissionClickListener(PlaylistLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The permission is checked on every click because the user can revoke it between clicks.
        if (Utilities.hasStoragePermission(v.getContext())) {

            activity.displaySavePlaylistPopup(v.getContext());

        } else {
            // The result returns to the activity under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    Constants.PERMISSION_REQUEST_CODE);
        }
    }
}
