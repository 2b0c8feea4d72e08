/*
 * A text view that reads four drawables from its CustomTextView styleable attributes and sets them
 * as its left, top, right and bottom compound drawables. Both constructors that take attributes
 * call applyCompoundDrawables after the superclass constructor. The context-only constructor sets
 * no drawables.
 */
package com.quadabex.music.player.CustomTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quadabex.music.player.R;

public class CustomTextView extends android.support.v7.widget.AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCompoundDrawables(context, attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        applyCompoundDrawables(context, attrs);
    }

    // Compound drawables are loaded through AppCompatResources below API 21
    @SuppressWarnings("AndroidLintRecycle")
    void applyCompoundDrawables(Context context, @Nullable AttributeSet attrs) {
        // With no attribute set there is nothing to read, so this method applies no compound
        // drawables.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);

            Drawable left, right, top, bottom;
            // From API 21 the TypedArray resolves the drawables directly. The code maps styleable
            // index 0 to bottom and indices 1, 2 and 3 to left, right and top.
            if (Build.VERSION.SDK_INT >= 21) {
                left = typedArray.getDrawable(1);
                right = typedArray.getDrawable(2);
                top = typedArray.getDrawable(3);
                bottom = typedArray.getDrawable(0);

            } else {
                // -1 is the fallback for an attribute that is not set, so that side ends up with a
                // null drawable instead of a lookup.
                int leftId = typedArray.getResourceId(1, -1);
                int rightId = typedArray.getResourceId(2, -1);
                int topId = typedArray.getResourceId(3, -1);
                int bottomId = typedArray.getResourceId(0, -1);

                left = leftId != -1 ? AppCompatResources.getDrawable(context, leftId) : null;
                right = rightId != -1 ? AppCompatResources.getDrawable(context, rightId) : null;
                top = topId != -1 ? AppCompatResources.getDrawable(context, topId) : null;
                bottom = bottomId != -1 ? AppCompatResources.getDrawable(context, bottomId) : null;
            }

            // The arguments go left, top, right, bottom, which is a different order from the reads
            // above. Intrinsic bounds size each drawable to its own dimensions, and a null side
            // shows nothing.
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            // Recycling comes after every drawable has been read, because the array must not be
            // used once it is recycled.
            typedArray.recycle();
        }
    }
}
