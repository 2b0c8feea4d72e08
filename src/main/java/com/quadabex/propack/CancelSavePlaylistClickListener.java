/*
 * Cancel handler for the search screen's save-playlist popup; it dismisses the popup and saves
 * nothing.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.SearchActivity;

/**
 * Closes the search screen's save-playlist popup.
 */
public final class CancelSavePlaylistClickListener implements View.OnClickListener {
    public final SearchActivity searchActivity;

    public CancelSavePlaylistClickListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onClick(View view) {
        // The popup is read from the activity's field at tap time, not when the listener is built.
        searchActivity.savePlaylistPopup.dismiss();
    }
}
