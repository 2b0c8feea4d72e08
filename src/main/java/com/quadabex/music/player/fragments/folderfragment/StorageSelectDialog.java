/*
 * Builds a list dialog of the directories directly under /storage that StorageDirFilter accepts,
 * and reports the tapped one to an OnDirSelectListener. The constructor scans the folder once and
 * fixes both the File array and the shown labels, so list positions and array indexes match.
 * show() only displays the prebuilt dialog. A listener must be set before the user taps an item,
 * since onClick calls it without a check; setDirSelectListener returns the dialog so the calls can
 * be chained.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.quadabex.music.player.R;
import com.quadabex.propack.SelectButtonListener;
import com.quadabex.propack.StorageDirFilter;

import java.io.File;

public class StorageSelectDialog implements DialogInterface.OnClickListener{
    public final AlertDialog mDialog;
    public final File[] storageFiles;
    public OnDirSelectListener dirSelectListener;

    public StorageSelectDialog(Context context) {
        File[] found = new File("/storage").listFiles(new StorageDirFilter());
        // listFiles returns null when /storage is not a readable directory; falling back to an
        // empty array gives a dialog with no items instead of a crash.
        storageFiles = found != null ? found : new File[0];
        String[] storageDirNames = new String[storageFiles.length];
        for (int i = 0; i < storageFiles.length; i++) {
            storageDirNames[i] = "   " + storageFiles[i].getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.YourAlertDialogTheme);
        builder.setItems(storageDirNames, this);
        builder.setNegativeButton(android.R.string.cancel, null);
        SelectButtonListener buttonListener = new SelectButtonListener(this);
        builder.setNeutralButton("Default", buttonListener);
        // Being cancelable also turns on cancel-by-outside-touch in create().
        builder.setCancelable(true);
        builder.setTitle("Select Storage");
        this.mDialog = builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, which is also the index into storageFiles.
        File selectedDir = storageFiles[which];
        dirSelectListener.onDirSelected(selectedDir);
    }

    public void show() {
        mDialog.show();
    }

    public StorageSelectDialog setDirSelectListener(OnDirSelectListener listener) {
        this.dirSelectListener = listener;
        return this;
    }

    public static OnDirSelectListener getDirSelectListener(StorageSelectDialog selectDialog){
        return selectDialog.dirSelectListener;
    }

    public interface OnDirSelectListener {
        void onDirSelected(File pDir);
    }
}
