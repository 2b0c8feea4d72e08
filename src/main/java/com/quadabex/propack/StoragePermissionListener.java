package com.quadabex.propack;

import android.Manifest;
import android.view.View;

import com.quadabex.music.player.fragments.localplayback.AllSongFragment;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;

public class StoragePermissionListener implements View.OnClickListener {
    public final AllSongFragment fragment;
    public StoragePermissionListener(AllSongFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Opens the save-playlist popup right away when permission is held; otherwise requests it,
        // and the answer arrives under STORAGE_PERMISSION_REQUEST_CODE.
        if (Utilities.hasStoragePermission(v.getContext())) {
            AllSongFragment.openSavePlaylistPopup(fragment, v.getContext());
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.STORAGE_PERMISSION_REQUEST_CODE);
        }
    }
}
