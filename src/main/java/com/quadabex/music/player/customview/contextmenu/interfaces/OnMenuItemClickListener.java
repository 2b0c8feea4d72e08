package com.quadabex.music.player.customview.contextmenu.interfaces;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a menu item is clicked.
 */
public interface OnMenuItemClickListener {

    /**
     * Invoked when a menu item was clicked.
     *
     * @param view     The view that has been clicked
     * @param position The position of view
     */
    void onMenuItemClick(View view, int position);
}
