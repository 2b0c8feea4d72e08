package com.quadabex.music.player.fragments.folderfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertController;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.quadabex.music.player.R;
import com.quadabex.propack.SelectButtonListener;
import com.quadabex.propack.StorageDirFilter;

import java.io.File;

/**
 * Offers each directory found under /storage as a list item and reports the chosen one through
 * OnDirSelectListener.
 */
public class StorageSelectDialog implements DialogInterface.OnClickListener{
    public final AlertDialog mDialog;
    public final File[] storageFiles;
    public OnDirSelectListener dirSelectListener;

    public StorageSelectDialog(Context context) {
        // Only entries accepted by StorageDirFilter are kept. Their order here fixes the order of
        // the list items.
        storageFiles = new File("/storage").listFiles(new StorageDirFilter());
        String[] storageDirNames = new String[storageFiles.length];
        for (int i = 0; i < storageFiles.length; i++) {
            // The three leading spaces indent each name in the list. Index i of storageDirNames
            // always matches storageFiles[i], and onClick depends on that.
            storageDirNames[i] = "   " + storageFiles[i].getName();
        }
        AlertController.AlertParams params = new AlertController.AlertParams(new
                ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, R.style.YourAlertDialogTheme)));
        params.mItems = storageDirNames;
        params.mOnClickListener = this;
        params.gB = params.mContext.getText(android.R.string.cancel);
        params.iB = null;
        SelectButtonListener buttonListener = new SelectButtonListener(this);
        params.jB = "Default";
        params.lB = buttonListener;
        // Being cancelable also turns on cancel-by-outside-touch further down.
        params.mCancelable = true;
        params.mTitle = "Select Storage";
        AlertDialog dialog = new AlertDialog(params.mContext, R.style.YourAlertDialogTheme);
        params.apply(dialog.mAlert);
        dialog.setCancelable(params.mCancelable);
        if (params.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.mOnCancelListener);
        dialog.setOnDismissListener(params.mOnDismissListener);
        if (params.mOnKeyListener != null) {
            dialog.setOnKeyListener(params.mOnKeyListener);
        }
        this.mDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For list items, which is the item index, so it picks the directory shown at that row.
        File selectedDir = storageFiles[which];
        // No null check here: setDirSelectListener must be called before the user can pick an
        // item.
        dirSelectListener.onDirSelected(selectedDir);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Returns this so the call can be chained before show().
     */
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
