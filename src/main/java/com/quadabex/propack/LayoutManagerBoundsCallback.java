/*
 * Gives ViewBoundsCheck vertical bounds from a RecyclerView LayoutManager: the parent's limits
 * come from its top padding and its height minus bottom padding, and each child's from its
 * decorated top and bottom widened by its margins.
 */
package com.quadabex.propack;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewBoundsCheck;
import android.view.View;

public class LayoutManagerBoundsCallback implements ViewBoundsCheck.Callback {

    public final RecyclerView.LayoutManager layoutManager;

    public LayoutManagerBoundsCallback(RecyclerView.LayoutManager manager) {
        layoutManager = manager;
    }

    public int Qb() {
        // For height 1000 and bottom padding 20 this returns 980.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    public int e(View view) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        // Subtracting topMargin moves the edge outward: decorated top 100 with margin 8 gives 92.
        return layoutManager.getDecoratedTop(view) - lp.topMargin;
    }

    public int fa() {
        return layoutManager.getPaddingTop();
    }

    public int g(View view) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)
                view.getLayoutParams();
        // Adding bottomMargin likewise extends the bottom edge past the decoration.
        return layoutManager.getDecoratedBottom(view) + lp.bottomMargin;
    }

    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }
}
