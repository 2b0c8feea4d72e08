/*
 * Finishes hiding an action mode view once its fade animation ends, working on the objects reached
 * through wrapper.this$0. It hides the view, dismisses its popup or refreshes insets, clears the
 * view and releases the animator.
 */
package com.quadabex.propack;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AppCompatDelegateImpl;
import android.view.View;

public class ActionModeHideListener extends ViewPropertyAnimatorListenerAdapter {
    public final AppCompatDelegateImpl.ActionModeCallbackWrapperV9 wrapper;

    public ActionModeHideListener(AppCompatDelegateImpl.ActionModeCallbackWrapperV9 wrapper2) {
        this.wrapper = wrapper2;
    }

    @Override
    public void onAnimationEnd(View view) {
        this.wrapper.this$0.mActionModeView.setVisibility(
                View.GONE
        );
        // A view shown in a popup is closed with the popup; otherwise it sits in the layout, so
        // its parent view is asked to reapply window insets.
        if (this.wrapper.this$0.mActionModePopup != null) {
            this.wrapper.this$0.mActionModePopup.dismiss();
        } else if (this.wrapper.this$0.mActionModeView.getParent() instanceof View) {
            ViewCompat.requestApplyInsets((View) this.wrapper.this$0.mActionModeView.getParent());
        }
        this.wrapper.this$0.mActionModeView.removeAllViews();
        this.wrapper.this$0.mFadeAnim.setListener(null);
        this.wrapper.this$0.mFadeAnim = null;
    }
}
