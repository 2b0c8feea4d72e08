/*
 * Callback contract for a long click that receives only the pressed View.
 */
package com.quadabex.music.player.customview.contextmenu.interfaces;

import android.view.View;

@SuppressWarnings({"UnusedParameters", "unused"})
public interface OnItemLongClickListener {

    void onLongClick(View view);
}
