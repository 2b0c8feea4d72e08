/*
 * Ends the transition when the animator finishes and then removes itself. The animator therefore
 * stops holding this listener after that end.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.transition.Transition;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final Transition transition;

    public TransitionEndListener(Transition transition) {
        this.transition = transition;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        transition.end();
        animator.removeListener(this);
    }
}
