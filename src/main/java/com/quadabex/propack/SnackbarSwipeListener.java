/*
 * Connects a TSnackbar's swipe-to-dismiss behavior to SnackbarManager. A completed swipe calls
 * TSnackbar.b with 0. Dragging or settling passes TSnackbar.b(snackbar) to the manager's b, and
 * going idle passes it to h.
 */
package com.quadabex.propack;

import android.support.design.widget.SwipeDismissBehavior;
import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar;

public class SnackbarSwipeListener implements SwipeDismissBehavior.OnDismissListener {
    public final TSnackbar snackbar;

    public SnackbarSwipeListener(TSnackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onDismiss(View view) {
        TSnackbar.b(snackbar, 0);
    }

    @Override
    public void onDragStateChanged(int state) {
        switch (state) {
            // Dragging and settling share one branch, so a swipe in motion and one still animating
            // after release are handled alike.
            case SwipeDismissBehavior.STATE_DRAGGING: // Fall through.
            case SwipeDismissBehavior.STATE_SETTLING:
                SnackbarManager.getInstance().b(TSnackbar.b(snackbar));
                break;
            case SwipeDismissBehavior.STATE_IDLE:
                SnackbarManager.getInstance().h(TSnackbar.b(snackbar));
                break;
        }
    }
}
