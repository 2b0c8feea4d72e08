/*
 * Attach-state listener for a TSnackbar layout whose attach and detach callbacks do nothing. It
 * only holds a reference to the snackbar.
 */
package com.quadabex.propack;

import android.view.View;

import com.androidadvance.topsnackbar.TSnackbar;

public class SnackbarAttachListener implements TSnackbar.SnackbarLayout.OnAttachStateChangeListener {
    public final TSnackbar snackbar;
    public SnackbarAttachListener(TSnackbar tSnackbar) {
        snackbar = tSnackbar;
    }

    public void onViewAttachedToWindow(View view) {

    }

    public void onViewDetachedFromWindow(View view) {

    }
}
