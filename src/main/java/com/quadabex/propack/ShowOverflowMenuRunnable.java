/*
 * Opens the given toolbar's overflow menu when run; being a Runnable, it can be posted to run
 * later.
 */
package com.quadabex.propack;

import android.support.v7.widget.Toolbar;

public class ShowOverflowMenuRunnable implements Runnable {
    private final Toolbar toolbar;

    public ShowOverflowMenuRunnable(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        toolbar.showOverflowMenu();
    }
}
