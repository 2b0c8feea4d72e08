/*
 * Callback contract that receives only the clicked View, with no position.
 */
package com.quadabex.music.player.customview.contextmenu.interfaces;

import android.view.View;

@SuppressWarnings({"UnusedParameters", "unused"})
public interface OnItemClickListener {

    void onClick(View view);
}
