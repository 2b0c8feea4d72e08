/*
 * Declares a callback that receives the clicked menu view and its position.
 */
package com.quadabex.music.player.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
