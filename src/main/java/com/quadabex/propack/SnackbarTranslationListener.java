/*
 * Moves a snackbar's view to follow an animated integer value on each animation frame.
 */
package com.quadabex.propack;

import android.animation.ValueAnimator;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.view.ViewCompat;

public class SnackbarTranslationListener implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Holds the value from the frame before, so the offset API can be given the change since then.
   */
  public int previousValue;
  public final BaseTransientBottomBar bar;
  public final int startValue;

  public SnackbarTranslationListener(BaseTransientBottomBar bar, int startValue) {
    this.bar = bar;
    this.startValue = startValue;
    this.previousValue = startValue;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    int currentValue = (Integer) valueAnimator.getAnimatedValue();
    if (BaseTransientBottomBar.USE_OFFSET_API) {
      // The offset API moves the view by a relative amount. For example, going from 100 to 60
      // offsets it by -40.
      ViewCompat.offsetTopAndBottom(bar.view, currentValue - previousValue);
    } else {
      // Otherwise the view is placed at the absolute value through its translation.
      bar.view.setTranslationY((float) currentValue);
    }
    previousValue = currentValue;
  }
}
