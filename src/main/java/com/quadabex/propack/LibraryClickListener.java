/*
 * Click listener that passes a new LibraryClickTask, built with this listener, to the activity's
 * runOnUiThread. That task's work therefore runs on the UI thread.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.LibraryActivity;

public class LibraryClickListener implements View.OnClickListener {
    public final LibraryActivity activity;
    public LibraryClickListener(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }


    @Override
    public void onClick(View v) {
        activity.runOnUiThread(new LibraryClickTask(this));
    }
}
