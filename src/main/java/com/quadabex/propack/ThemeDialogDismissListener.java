/*
 * On click, dismisses the popup window of the ThemesActivity held by the given
 * GalleryButtonListener, which ThemesActivity.getPopupWindow fetches from that activity.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.ThemesActivity;

public class ThemeDialogDismissListener implements View.OnClickListener {
    public final GalleryButtonListener galleryButtonListener;

    public ThemeDialogDismissListener(GalleryButtonListener galleryButtonListener) {
        this.galleryButtonListener= galleryButtonListener;
    }

    @Override
    public void onClick(View view) {
        ThemesActivity.getPopupWindow(galleryButtonListener.themesActivity).dismiss();
    }
}
