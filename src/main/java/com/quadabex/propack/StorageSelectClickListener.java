package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.fragments.folderfragment.FolderFragment;
import com.quadabex.music.player.fragments.folderfragment.StorageSelectDialog;

/**
 * Offers the storage volumes; the chosen one opens in the folder list.
 */
public class StorageSelectClickListener implements View.OnClickListener {
    public final FolderFragment fragment;

    public StorageSelectClickListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new StorageSelectDialog(fragment.getActivity()).setDirSelectListener(fragment).show();
    }
}
