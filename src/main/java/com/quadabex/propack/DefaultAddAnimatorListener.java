/*
 * Tracks one item-add animation for a DefaultItemAnimator. It reports the start, restores full
 * opacity on cancel, and at the end detaches itself, reports the add as finished, removes the
 * holder from mAddAnimations and asks the animator to check whether all work is done.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class DefaultAddAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerView.ViewHolder holder;
    public final DefaultItemAnimator itemAnimator;
    public final View view;
    public final ViewPropertyAnimator animator;

    public DefaultAddAnimatorListener(DefaultItemAnimator definiteitemanimator, RecyclerView.ViewHolder viewholder, View view1, ViewPropertyAnimator viewpropertyanimator) {
        super();
        this.itemAnimator = definiteitemanimator;
        this.holder = viewholder;
        this.view = view1;
        this.animator = viewpropertyanimator;
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animator) {
        // Cancel only restores opacity; all bookkeeping is done in onAnimationEnd.
        this.view.setAlpha(1F);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A view's ViewPropertyAnimator keeps its listener across animations, so clearing it stops
        // this object from getting callbacks for later animations on the same view.
        this.animator.setListener(null);
        this.itemAnimator.dispatchAddFinished(this.holder);
        // Removal comes before dispatchFinishedWhenDone, so that call runs with this holder
        // already gone from mAddAnimations.
        this.itemAnimator.mAddAnimations.remove(this.holder);
        this.itemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchAddStarting(this.holder);
    }
}
