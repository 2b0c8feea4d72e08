/*
 * Sets a CompoundButton's button drawable and tint. loadFromAttributes reads the styled
 * CompoundButton attributes once, setting the drawable and handing tint list and mode to
 * CompoundButtonCompat. applyTint later re-tints the current button drawable from the public
 * buttonTintList and buttonTintMode fields, but only once a caller has set applyTintList or
 * applyTintMode to true. addButtonWidth adjusts an end padding on older platform versions.
 */
package com.quadabex.propack;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.DrawableUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonHelper {
    public final CompoundButton mView;

    public boolean hasStateChanged;
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean applyTintList = false;
    public boolean applyTintMode = false;

    public CompoundButtonHelper(CompoundButton view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = mView.getContext().obtainStyledAttributes(attrs,
                android.support.v7.appcompat.R.styleable.CompoundButton, defStyleAttr, 0);
        try {
            if (array.hasValue(android.support.v7.appcompat.R.styleable.CompoundButton_android_button)) {
                int resourceId = array.getResourceId(
                        android.support.v7.appcompat.R.styleable.CompoundButton_android_button, 0);
                // A resource id of 0 gives no drawable to load, so the existing button drawable is
                // kept.
                if (resourceId != 0) {
                    mView.setButtonDrawable(AppCompatResources.getDrawable(mView.getContext(), resourceId));
                }
            }

            if (array.hasValue(1)) {
                CompoundButtonCompat.setButtonTintList(mView, array.getColorStateList(1));
            }

            if (array.hasValue(2)) {
                // -1 is the default when no int is stored, and null is the fallback mode passed to
                // parseTintMode.
                CompoundButtonCompat.setButtonTintMode(mView,
                        DrawableUtils.parseTintMode(array.getInt(2, -1), null));
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a drawable lookup throws; the
            // array must not be read afterwards.
            array.recycle();
        }

    }

    /**
     * Returns paddingEnd unchanged on API 17 and later; below that it adds the button drawable's
     * intrinsic width, so padding 8 with a 32-pixel drawable gives 40.
     */
    public int addButtonWidth(int paddingEnd) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the button drawable's width is added to the given padding
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(mView);
            if (buttonDrawable != null) {
                paddingEnd += buttonDrawable.getIntrinsicWidth();
            }
        }
        return paddingEnd;
    }

    public void applyTint() {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(mView);

        // Without a drawable, or with neither flag set, the view's drawable is left untouched.
        if (buttonDrawable != null && (applyTintList || applyTintMode)) {
            // Mutating the wrapped drawable lets its tint change without altering state shared
            // with other uses of the same drawable.
            buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

            if (applyTintList) {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList);
            }

            if (applyTintMode) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
            }

            // Bring the tinted drawable to the view's current state
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(mView.getDrawableState());
            }

            // The tinted wrapper replaces the button drawable, so later getButtonDrawable calls
            // return it.
            mView.setButtonDrawable(buttonDrawable);
        }
    }
}
