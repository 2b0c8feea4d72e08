/*
 * Adds equal spacing on the left, right and bottom of every RecyclerView item. Top spacing goes
 * only to adapter positions 0 and 1, so later rows are not double-spaced.
 */
package com.quadabex.music.player.customview.decorator;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacesItemDecoration( int spacing ) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left   = spacing;
        outRect.right  = spacing;
        outRect.bottom = spacing;
        // For other positions outRect.top keeps the value it had when passed in.
        if( parent.getChildAdapterPosition( view ) == 0 ||  parent.getChildAdapterPosition( view ) == 1 )
            outRect.top = spacing;
    }
}
