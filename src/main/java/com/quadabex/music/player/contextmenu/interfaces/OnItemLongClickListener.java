/*
 * Declares a callback that receives the view that was long-pressed.
 */
package com.quadabex.music.player.contextmenu.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View view);
}
