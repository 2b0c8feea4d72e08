/*
 * Declares a callback that receives the long-pressed menu view and its position.
 */
package com.quadabex.music.player.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
