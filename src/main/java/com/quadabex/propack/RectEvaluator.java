/*
 * Interpolates each Rect edge linearly for animations, truncating toward zero; for example, left 0
 * to 100 at fraction 0.25 gives 25.
 */
package com.quadabex.propack;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator {
    public Rect target;

    @Override
    public Object evaluate(float fraction, Object startOne, Object endOne) {
        Rect start = (Rect)startOne;
        Rect end = (Rect)endOne;
        int left = start.left + (int)((float)(end.left - start.left) * fraction);
        int top = start.top + (int)((float)(end.top - start.top) * fraction);
        int right = start.right + (int)((float)(end.right - start.right) * fraction);
        int bottom = start.bottom + (int)((float)(end.bottom - start.bottom) * fraction);
        // With a reuse Rect, every call mutates and returns that same object, so callers must copy
        // any value they want to keep.
        if(this.target == null) {
            return new Rect(left, top, right, bottom);
        } else {
            this.target.set(left, top, right, bottom);
            return this.target;
        }
    }

    public RectEvaluator(Rect reuseRect) {
        this.target = reuseRect;
    }

    public RectEvaluator() {
    }
}
