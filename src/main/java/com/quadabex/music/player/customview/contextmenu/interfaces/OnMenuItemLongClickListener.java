/*
 * Callback contract for long clicks that receives the View and its position.
 */
package com.quadabex.music.player.customview.contextmenu.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {

    void onMenuItemLongClick(View view, int position);
}
