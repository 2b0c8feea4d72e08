/*
 * Connects adapter change processing to one RecyclerView. AdapterHelper asks it for view holders
 * by position and reports in-place updates through onViewRangeUpdated. It also passes queued
 * operations to dispatchUpdate, which forwards them to the view's layout manager.
 */
package com.quadabex.propack;

import android.support.v7.widget.RecyclerView;

public class AdapterHelperCallback
        implements AdapterHelper.Callback {
    public final RecyclerView recyclerView;

    public AdapterHelperCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns null both when no holder matches the position and when the holder is hidden, so
     * callers must null-check either way.
     */
    public RecyclerView.ViewHolder findViewHolderAt(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(position, true);
        if (holder == null) {
            return null;
        }
        // Holders whose views are currently hidden are not reported
        if (recyclerView.mChildHelper.mHiddenViews.contains(holder.itemView)) {
            return null;
        }
        return holder;
    }

    public void onViewRangeUpdated(int positionStart, int itemCount, Object payload) {
        recyclerView.viewRangeUpdate(positionStart, itemCount, payload);
        // The flag is set after the holders in the range are updated, recording on the
        // RecyclerView that item contents changed.
        recyclerView.mItemsChanged = true;
    }

    public void dispatchUpdate(AdapterHelper.UpdateOp updateOp) {
        // 1 = add, 2 = remove, 4 = update, 8 = move
        switch (updateOp.cmd) {
            case 1:
                recyclerView.mLayout.onItemsAdded(recyclerView, updateOp.positionStart, updateOp.itemCount);
                break;
            case 2:
                recyclerView.mLayout.onItemsRemoved(recyclerView, updateOp.positionStart, updateOp.itemCount);
                break;
            case 4:
                recyclerView.mLayout.onItemsUpdated(recyclerView, updateOp.positionStart, updateOp.itemCount, updateOp.payload);
                break;
            case 8:
                recyclerView.mLayout.onItemsMoved(recyclerView, updateOp.positionStart, updateOp.itemCount, 1);
                break;
        }
    }

}
