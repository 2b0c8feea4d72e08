/*
 * Supplies floating action button behavior for API 21 and later: a tinted shape inside a ripple,
 * optionally with a border, and height driven by the view's platform elevation and translation Z
 * instead of a drawn shadow. applyBackground builds the drawables and hands them to the shadow
 * view delegate; updateInsetBackground and getPadding add room around them when compat padding is
 * on. On API 21 onStateChanged sets elevation directly; later versions get a state list animator
 * from onElevationsChanged.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.ripple.RippleUtils;
import android.support.design.widget.CircularBorderDrawable;
import android.support.design.widget.CircularBorderDrawableLollipop;
import android.support.design.widget.ShadowDrawableWrapper;
import android.support.design.widget.ShadowViewDelegate;
import android.support.design.widget.VisibilityAwareImageButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FabImplLollipop extends FabImpl {
    
    public InsetDrawable insetDrawable;
    

    /**
     * Reports itself stateful even without state-dependent colors, so views forward drawable state
     * changes to it.
     */
    static class AlwaysStatefulGradientDrawable extends GradientDrawable {
        @Override
        public boolean isStateful() {
            return true;
        }
    }

    public FabImplLollipop(VisibilityAwareImageButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public GradientDrawable newGradientDrawable() {
        return new AlwaysStatefulGradientDrawable();
    }


    @Override
    public boolean requiresShadow() {
        // The shadow comes from the view's own elevation, set in this class, so no drawn shadow is
        // requested.
        return false;
    }




    @Override
    public void onShadowChanged() {
        // A shadow change alters the padding that getPadding derives, so padding is recomputed.
        updatePadding();
    }

    @Override
    public void applyBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        // Tinted shape drawable for the background
        this.shapeDrawable = DrawableCompat.wrap(createShapeDrawable());
        DrawableCompat.setTintList(this.shapeDrawable, backgroundTint);
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(this.shapeDrawable, backgroundTintMode);
        }

        // We now create a RippleDrawable which we use to draw the 'background' with a ripple
        if (borderWidth > 0) {
            this.borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
            Drawable[] layers = new Drawable[] {borderDrawable, shapeDrawable};
            // The border layer is listed first so it is drawn beneath the tinted shape; the ripple
            // has no mask layer.
            this.rippleDrawable = new RippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), new LayerDrawable(layers), null);
        } else {
            this.borderDrawable = null;
            this.rippleDrawable = new RippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), this.shapeDrawable, null);
        }
        // The ripple becomes the content background that updateInsetBackground later wraps or
        // reapplies.
        this.contentBackground = this.rippleDrawable;
        this.shadowViewDelegate.setBackgroundDrawable(this.contentBackground);
    }

    @Override
    public void updateInsetBackground(Rect padding) {
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            // The inset drawable reserves the given padding on each side around the ripple.
            this.insetDrawable = new InsetDrawable(this.rippleDrawable, padding.left, padding.top, padding.right, padding.bottom);
            this.shadowViewDelegate.setBackgroundDrawable(this.insetDrawable);
        } else {
            this.shadowViewDelegate.setBackgroundDrawable(this.rippleDrawable);
        }
    }

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On API 21 no animator is installed; only the drawable state is refreshed, and
        // onStateChanged sets the values on that version.
        if (Build.VERSION.SDK_INT == 21) {
            this.view.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // A state list animator runs the first entry whose state set matches, so pressed is
            // added before hovered and focused, the broad enabled set after them, and the empty
            // set last as the disabled fallback.
            stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            List<Animator> animators = new ArrayList();
            animators.add(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0));
            // On API 22 to 24 an extra 100 ms step animates translation Z to its current value
            // before it drops to 0, holding the present height briefly.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{this.view.getTranslationZ()}).setDuration(100));
            }
            animators.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            set.playSequentially((Animator[]) animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(ENABLED_STATE_SET, set);
            stateListAnimator.addState(EMPTY_STATE_SET, createElevationAnimator(0.0f, 0.0f));
            this.view.setStateListAnimator(stateListAnimator);
        }
        // Padding depends on elevation only when compat padding is on, so only then is it
        // recomputed.
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            updatePadding();
        }
    }

    @Override
    public void onStateChanged(int[] state) {
        // Only API 21 sets values here; pressed wins over hovered or focused, and a disabled
        // button sits flat at 0.
        if (Build.VERSION.SDK_INT == 21) {
            if (this.view.isEnabled()) {
                this.view.setElevation(this.elevation);
                if (this.view.isPressed()) {
                    this.view.setTranslationZ(this.pressedTranslationZ);
                } else if (!this.view.isFocused() && !this.view.isHovered()) {
                    this.view.setTranslationZ(0.0f);
                } else {
                    this.view.setTranslationZ(this.hoveredFocusedTranslationZ);
                }
            } else {
                this.view.setElevation(0.0f);
                this.view.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public float getElevation() {
        return this.view.getElevation();
    }

    @Override
    public void getPadding(Rect rect) {
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            float radius = this.shadowViewDelegate.getRadius();
            // Padding is sized for the highest the button rises, its elevation plus the pressed
            // translation, and each side is rounded up, so 3.2 becomes 4.
            float elevation = this.view.getElevation() + this.pressedTranslationZ;
            int hPadding = (int) Math.ceil((double) ShadowDrawableWrapper.calculateHorizontalPadding(elevation, radius, false));
            int vPadding = (int) Math.ceil((double) ShadowDrawableWrapper.calculateVerticalPadding(elevation, radius, false));
            rect.set(hPadding, vPadding, hPadding, vPadding);
            return;
        }
        rect.set(0, 0, 0, 0);
    }

    @Override
    public void setRippleColor(ColorStateList rippleColor) {
        // A RippleDrawable takes the new color directly; any other non-null drawable is tinted
        // instead.
        if (this.rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) this.rippleDrawable).setColor(RippleUtils.convertToRippleDrawableColor(rippleColor));
            return;
        }
        if (this.rippleDrawable != null) {
            DrawableCompat.setTintList(this.rippleDrawable, RippleUtils.convertToRippleDrawableColor(rippleColor));
        }
    }

    @Override
    public CircularBorderDrawable newCircularBorderDrawable() {
        return new CircularBorderDrawableLollipop();
    }

    /**
     * Builds an animator that jumps elevation to the given value at once while moving translation
     * Z to the second value over 100 ms, both with the shared elevation interpolator.
     */
    @NonNull
    public final Animator createElevationAnimator(float elevation, float hoveredFocusedTranslationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0))
           .with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{hoveredFocusedTranslationZ}).setDuration(100));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }
}
