package com.quadabex.propack;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.quadabex.music.player.activities.SearchActivity;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;

/**
 * Opens the popup that saves the chosen search result into a new playlist, asking for storage
 * permission first when it is missing.
 */
public final class CreatePlaylistClickListener implements View.OnClickListener {
    public final SearchActivity searchActivity;

    public CreatePlaylistClickListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onClick(View v) {
        if (Utilities.hasStoragePermission(v.getContext())) {
            SearchActivity.showSavePlaylistFor(searchActivity, v.getContext());
        } else {
            // The result returns to the activity under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(searchActivity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    Constants.PERMISSION_REQUEST_CODE);
        }
    }
}
