package com.quadabex.music.player.custominterface;

import android.view.View;

/**
 * Callback for a long click on a RecyclerView item. It receives the clicked view and its position.
 */
public interface RecyclerViewClickListener {
    void onItemLongClick(View v, int position);
}
