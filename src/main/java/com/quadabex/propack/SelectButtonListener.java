/*
 * Dialog button handler that fetches the directory listener registered on the storage dialog
 * through a static accessor and hands it the primary external storage directory, whatever the
 * which index is.
 */
package com.quadabex.propack;

import android.content.DialogInterface;
import android.os.Environment;

import com.quadabex.music.player.fragments.folderfragment.StorageSelectDialog;

/**
 * The "Default" button picks the primary external storage.
 */
public class SelectButtonListener implements DialogInterface.OnClickListener {
    public final StorageSelectDialog dialog;

    public SelectButtonListener(StorageSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        StorageSelectDialog.getDirSelectListener(dialog).onDirSelected(Environment.getExternalStorageDirectory());
    }
}
