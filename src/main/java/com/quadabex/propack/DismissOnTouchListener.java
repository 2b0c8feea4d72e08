/*
 * Dismisses AllSongFragment's static addPlaylistPopup on any touch and consumes the event.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.fragments.localplayback.AllSongFragment;

public class DismissOnTouchListener implements View.OnTouchListener {

    public DismissOnTouchListener(AllSongFragment fragment) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AllSongFragment.addPlaylistPopup.dismiss();
        // Returning true keeps the touch from going further.
        return true;
    }
}
