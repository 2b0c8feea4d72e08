/*
 * Closes the playlist adapter's context popup on any touch, reaching it through the view holder's
 * adapter; returning true consumes the touch.
 */
package com.quadabex.propack;

import android.view.MotionEvent;
import android.view.View;

import com.quadabex.music.player.adapters.PlaylistAdapter;

/**
 * A touch on the playlist popup outside its buttons closes it.
 */
public class PopupTouchListener implements View.OnTouchListener {
    public final PlaylistAdapter.ViewHolder viewHolder;

    public PopupTouchListener(PlaylistAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        viewHolder.adapter.contextPopup.dismiss();
        return true;
    }
}
