/*
 * When the observed view leaves its window, removes the popup's mGlobalLayoutListener from the
 * ViewTreeObserver held in EG, then unregisters this listener so it fires once.
 */
package com.quadabex.propack;

import android.support.v7.view.menu.CascadingMenuPopup;
import android.view.View;
import android.view.ViewTreeObserver;

public class PopupAttachStateListener implements View.OnAttachStateChangeListener {

    public final CascadingMenuPopup menuPopup;

    public PopupAttachStateListener(CascadingMenuPopup popup) {
        menuPopup = popup;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ViewTreeObserver vto = menuPopup.EG;
        if (vto != null) {
            // A ViewTreeObserver that is no longer alive throws when listeners are removed, so a
            // live one is taken from the view first.
            if (!vto.isAlive()) menuPopup.EG = v.getViewTreeObserver();
            menuPopup.EG.removeGlobalOnLayoutListener(menuPopup.mGlobalLayoutListener);
        }
        v.removeOnAttachStateChangeListener(this);
    }
}
