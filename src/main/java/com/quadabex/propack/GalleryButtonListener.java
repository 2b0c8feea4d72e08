/*
 * Handles a tap on the themes screen's gallery button in one of three ways, chosen by the shared
 * PlaybackService.purchasedState and the storage permission. With purchasedState 0 it inflates the
 * purchase-alert layout into a popup, passes the inflater and the popup through ThemesActivity's
 * static setters, shows the popup 200 ms later and wires its dismiss button. Otherwise it starts
 * the crop library's image picker when storage access is granted, or requests write access, whose
 * answer returns to ThemesActivity under Constants.PERMISSION_REQUEST_CODE.
 */
package com.quadabex.propack;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.ThemesActivity;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;
import com.soundcloud.android.crop.Crop;

/**
 * Custom background from the gallery: unpaid users get the purchase popup, paid ones the image
 * picker (after the storage permission).
 */
public final class GalleryButtonListener implements View.OnClickListener {
    public final ThemesActivity themesActivity;

    public GalleryButtonListener(ThemesActivity themesActivity) {
        this.themesActivity = themesActivity;
    }

    @Override
    public void onClick(View view) {
        // A value of 0 means unpaid; any other value skips the popup and goes on to the permission
        // check.
        if (PlaybackService.purchasedState == 0) {
            LayoutInflater inflater = ThemesActivity.setLayoutInflater(themesActivity,
                    (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_window_purchase_alert, null);
            // The popup is focusable (last argument true), spans the full width, and takes its
            // height from popup_window_sleeptimer_size.
            final PopupWindow popupWindow = ThemesActivity.setPopupWindow(themesActivity, new PopupWindow(container,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) themesActivity.getResources().getDimension(R.dimen.popup_window_sleeptimer_size), true));
            new Handler().postDelayed(() -> popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0), 200L);
            // The dismiss button gets a ThemeDialogDismissListener built from this listener.
            container.findViewById(R.id.button_dismiss).setOnClickListener(new ThemeDialogDismissListener(this));
        } else if (Utilities.hasStoragePermission(view.getContext())) {
            // The picker is started from themesActivity, so the chosen image arrives in that
            // activity's result callback.
            Crop.pickImage(themesActivity);
        } else {
            ActivityCompat.requestPermissions(themesActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_REQUEST_CODE);
        }
    }
}
