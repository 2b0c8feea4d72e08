/*
 * Extends the fast-scroll list so that a long-pressed row can open a context menu that knows which
 * row it came from. showContextMenuForChild stores the row's adapter position and item id in a
 * RecyclerContextMenuInfo, then hands off to the parent. getContextMenuInfo returns that stored
 * object when the framework builds the menu, so the record has to be made before the menu is
 * shown.
 */
package com.quadabex.music.player.CustomDesignedView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class ContextMenuRecyclerView extends FastScrollRecyclerView {

    private RecyclerContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Stays null until the first showContextMenuForChild call that finds a valid position;
        // after that it holds the most recent row.
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View childView) {
        final int position = getChildAdapterPosition(childView);
        // getChildAdapterPosition returns a negative value, NO_POSITION, when the child is not
        // bound to an adapter item. In that case no menu opens and the earlier info is left
        // unchanged.
        if (position >= 0) {
            long id = getAdapter().getItemId(position);
            contextMenuInfo = new RecyclerContextMenuInfo(position, id);
            return super.showContextMenuForChild(childView);
        }
        return false;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        final public long id;
        final public int position;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }
}
