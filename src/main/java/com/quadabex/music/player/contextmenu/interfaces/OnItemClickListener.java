/*
 * Declares a callback that receives the view that was clicked.
 */
package com.quadabex.music.player.contextmenu.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view);
}
