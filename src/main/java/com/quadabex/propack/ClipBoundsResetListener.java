/*
 * Clears a view's clip bounds once an animation finishes, so a clip applied while animating does
 * not stay on the view afterwards.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.transition.ChangeClipBounds;
import android.support.v4.view.ViewCompat;
import android.view.View;

/** Removes a view's clip bounds when animation completes. */
public class ClipBoundsResetListener extends AnimatorListenerAdapter {

  /**
   * The view whose clip bounds are cleared; it is fixed when the listener is built.
   */
  public final View view;

  /**
   * Only the view is kept; the ChangeClipBounds argument is not stored.
   */
  public ClipBoundsResetListener(ChangeClipBounds changeClipBounds, View view){
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Passing null removes the clip rectangle, so the whole view is drawn again.
    ViewCompat.setClipBounds(this.view, null);
  }
}
