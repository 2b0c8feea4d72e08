/*
 * Finishes one change animation of a RecyclerView item: when the view animation starts it reports
 * the change as starting, and when it ends it resets the view and reports it finished. Both
 * reports pass false, marking the holder as the new item of the change.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class ChangeAnimationListener extends AnimatorListenerAdapter {
    public final DefaultItemAnimator itemAnimator;
    public final DefaultItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeAnimationListener(DefaultItemAnimator itemAnimator, DefaultItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimator viewAnimator, View itemView) {
        super();
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener keeps a reused animator from calling back here again.
        viewAnimator.setListener(null);
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        // Removing the holder before dispatchFinishedWhenDone lets that call see this animation as
        // gone.
        itemAnimator.mChangeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }
}
