/*
 * Shows the action mode popup across the top of the window and reveals its view, fading it in when
 * the delegate allows animation.
 */
package com.quadabex.propack;

import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegateImpl;
import android.view.Gravity;
import android.view.View;

public class ShowPopupRunnable implements Runnable {

    public final AppCompatDelegateImpl delegate;

    public ShowPopupRunnable(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        this.delegate.mActionModePopup.showAtLocation(this.delegate.mActionModeView, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // A fade still running would fight the new one, so it is cancelled first.
        if (this.delegate.mFadeAnim != null) this.delegate.mFadeAnim.cancel();
        if (this.delegate.shouldAnimateActionModeView()) {
            // Alpha starts at 0 so the fade to 1 is visible; the listener is given this runnable.
            this.delegate.mActionModeView.setAlpha(0.0F);
            this.delegate.mFadeAnim = ViewCompat.animate(this.delegate.mActionModeView).alpha(1.0F);
            this.delegate.mFadeAnim.setListener(new FadeAnimationListener(this));
        } else {
            this.delegate.mActionModeView.setAlpha(1.0F);
            this.delegate.mActionModeView.setVisibility(View.VISIBLE);
        }
    }
}
