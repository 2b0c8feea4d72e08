/*
 * Moves a bottom bar's view by the animated int value on each frame, either as a relative offset
 * or as an absolute translationY.
 */
package com.quadabex.propack;

import android.animation.ValueAnimator;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.view.ViewCompat;

public class SnackbarAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BaseTransientBottomBar bar;
    public int lastAnimatedValue;

    public SnackbarAnimationUpdateListener(BaseTransientBottomBar baseTransientBottomBar) {
        bar = baseTransientBottomBar;
        lastAnimatedValue = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        // When Ls is true the view moves by the change since the last frame: values 0, 30 and 50
        // give offsets of 30 and then 20. Otherwise the value is set directly as translationY.
        if (BaseTransientBottomBar.Ls) {
            ViewCompat.offsetTopAndBottom(bar.view, animatedValue - lastAnimatedValue);
        } else {
            bar.view.setTranslationY(animatedValue);
        }
        // This value is updated on every frame, but only the offset branch reads it.
        lastAnimatedValue = animatedValue;
    }
}
