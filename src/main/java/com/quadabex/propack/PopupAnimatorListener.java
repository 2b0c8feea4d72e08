/*
 * Listener for the host's popup fade animation, reached through the owning ShowPopupRunnable3: on
 * start it shows the popup view, and on end it forces full opacity and drops the host's animator.
 */
package com.quadabex.propack;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

public class PopupAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    public final ShowPopupRunnable3 owner;

    public PopupAnimatorListener(ShowPopupRunnable3 popupRunnable) {
        owner = popupRunnable;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.host.popupView.setAlpha(1f);
        // The listener is detached before the field is cleared so the finished animator stops
        // calling back.
        owner.host.fadeAnim.setListener(null);
        owner.host.fadeAnim = null;
    }

    @Override
    public void onAnimationStart(View view) {
        owner.host.popupView.setVisibility(View.VISIBLE);
    }
}
