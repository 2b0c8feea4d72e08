/*
 * Any touch dismisses SearchActivity's static addPlaylistPopup and is reported as consumed; the
 * activity passed to the constructor is not kept.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.activities.SearchActivity;

public class DismissDialogOnTouchListener implements View.OnTouchListener {

    public DismissDialogOnTouchListener(SearchActivity searchactivity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SearchActivity.addPlaylistPopup.dismiss();
        return true;
    }
}
