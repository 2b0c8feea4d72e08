/*
 * Cancel button for the songs tab's new-playlist popup: it only dismisses the popup the fragment
 * holds, so nothing typed is kept.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.fragments.localplayback.AllSongFragment;

/**
 * Closes the new-playlist popup without saving.
 */
public class CancelClickListener implements View.OnClickListener {
    public final AllSongFragment fragment;

    public CancelClickListener(AllSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The field is read at tap time, not when the listener is built.
        fragment.savePlaylistPopup.dismiss();
    }
}
