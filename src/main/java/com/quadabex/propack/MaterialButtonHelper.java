/*
 * Builds and keeps the background drawables of a MaterialButton. loadFromAttributes reads insets,
 * radius, stroke, tint and ripple colors, installs a ripple background on API 21+ or a layered
 * tint background below it, and widens the padding by the insets. applyBackgroundTint and
 * setBackgroundColor change shapes created by those steps and do nothing before the shapes exist.
 * drawStroke paints the outline directly on a canvas from the same width and insets.
 */
package com.quadabex.propack;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.internal.ViewUtils;
import android.support.design.resources.MaterialResources;
import android.support.design.ripple.RippleUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;

public class MaterialButtonHelper {
    /**
     * True on API 21 and above; chooses between the background from createBackgroundDrawable and
     * the layered one built in loadFromAttributes.
     */
    public static final boolean IS_LOLLIPOP;
    @Nullable
    public GradientDrawable legacyFillShape;
    @Nullable
    public Drawable legacyFillWrapped;
    @Nullable
    public GradientDrawable legacyRippleShape;
    @Nullable
    public Drawable legacyRippleWrapped;
    public final MaterialButton button;
    /**
     * Used on API 21+ only: fillShape, strokeShape and rippleMask are replaced on each
     * createBackgroundDrawable call and stay null before the first one.
     */
    @Nullable
    public GradientDrawable fillShape;
    @Nullable
    public GradientDrawable strokeShape;
    @Nullable
    public GradientDrawable rippleMask;
    @Nullable
    public ColorStateList backgroundTint;
    @Nullable
    public ColorStateList rippleColor;
    @Nullable
    public ColorStateList strokeColor;
    public final Paint strokePaint;
    @Nullable
    public PorterDuff.Mode backgroundTintMode;
    /**
     * Insets in pixels; they are applied around the background and also added to the button's
     * padding.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public final Rect bounds;
    public final RectF strokeBounds;
    public boolean needsUpdate;

    public MaterialButtonHelper(MaterialButton button1) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint is used only by drawStroke.
        strokePaint = new Paint(1);
        bounds = new Rect();
        strokeBounds = new RectF();
        needsUpdate = false;
        button = button1;
    }

    /**
     * Builds a new background on each call. A white fill is tinted through applyBackgroundTint and
     * a transparent shape carries only the stroke; both are layered and inset. A white rounded
     * shape is passed with the ripple color to ButtonRippleDrawable. All three shapes share one
     * radius, so their corners line up.
     */
    @TargetApi(21)
    public final Drawable createBackgroundDrawable() {
        fillShape = new GradientDrawable();
        fillShape.setCornerRadius((float) cornerRadius + 1.0E-5F);
        fillShape.setColor(-1);
        applyBackgroundTint();
        strokeShape = new GradientDrawable();
        strokeShape.setCornerRadius((float) cornerRadius + 1.0E-5F);
        strokeShape.setColor(0);
        strokeShape.setStroke(strokeWidth, strokeColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fillShape, strokeShape});
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
        rippleMask = new GradientDrawable();
        rippleMask.setCornerRadius((float) cornerRadius + 1.0E-5F);
        rippleMask.setColor(-1);
        return new ButtonRippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), insetDrawable, rippleMask);
    }

    public final void updateBackground(){
        // A null strokeShape means no API 21 background has been built yet, so nothing is rebuilt;
        // below API 21 the button is only redrawn.
        if (IS_LOLLIPOP && this.strokeShape != null) {
            this.button.setInternalBackground(this.createBackgroundDrawable());
        } else if (!IS_LOLLIPOP) {
            this.button.invalidate();
        }

    }

    public final void applyBackgroundTint() {
        // Does nothing until createBackgroundDrawable has created fillShape; the tint mode is
        // applied only when one was parsed.
        if (this.fillShape != null) {
            DrawableCompat.setTintList(this.fillShape, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.fillShape, this.backgroundTintMode);
            }
        }

    }

    /**
     * Reads insets, radius, stroke width, tint mode and color lists from fixed styleable indices.
     * The tint mode falls back to SRC_IN when the attribute is absent.
     */
    public void loadFromAttributes(TypedArray a) {
        this.insetLeft = a.getDimensionPixelOffset(android.support.design.R.styleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = a.getDimensionPixelOffset(1, 0);
        this.insetTop = a.getDimensionPixelOffset(2, 0);
        this.insetBottom = a.getDimensionPixelOffset(3, 0);
        this.cornerRadius = a.getDimensionPixelSize(6, 0);
        this.strokeWidth = a.getDimensionPixelSize(15, 0);
        this.backgroundTintMode = ViewUtils.parseTintMode(a.getInt(5, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = MaterialResources.getColorStateList(this.button.getContext(), a, 4);
        this.strokeColor = MaterialResources.getColorStateList(this.button.getContext(), a, 14);
        this.rippleColor = MaterialResources.getColorStateList(this.button.getContext(), a, 13);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        // Takes the stroke color for the button's current drawable state, or 0 when no stroke
        // color was given.
        this.strokePaint.setColor(this.strokeColor != null ? this.strokeColor.getColorForState(this.button.getDrawableState(), 0) : 0);
        // Padding is saved before the background is replaced, because setting a background can
        // change a view's padding; the insets are then added to these saved values.
        int paddingStart = ViewCompat.getPaddingStart(this.button);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        MaterialButton button1 = this.button;

        Drawable d;
        if (IS_LOLLIPOP) {
            d = this.createBackgroundDrawable();
        } else {
            this.legacyFillShape = new GradientDrawable();
            this.legacyFillShape.setCornerRadius((float) this.cornerRadius + 1.0E-5F);
            this.legacyFillShape.setColor(-1);
            this.legacyFillWrapped = DrawableCompat.wrap(this.legacyFillShape);
            DrawableCompat.setTintList(this.legacyFillWrapped, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.legacyFillWrapped, this.backgroundTintMode);
            }

            this.legacyRippleShape = new GradientDrawable();
            this.legacyRippleShape.setCornerRadius((float) this.cornerRadius + 1.0E-5F);
            this.legacyRippleShape.setColor(-1);
            this.legacyRippleWrapped = DrawableCompat.wrap(this.legacyRippleShape);
            DrawableCompat.setTintList(this.legacyRippleWrapped, this.rippleColor);
            // Below API 21 the ripple color is a tint on a second white layer drawn over the
            // tinted fill, and both layers are wrapped in the insets.
            d = this.wrapInset(new LayerDrawable(new Drawable[]{this.legacyFillWrapped, this.legacyRippleWrapped}));
        }

        button1.setInternalBackground(d);
        ViewCompat.setPaddingRelative(this.button, paddingStart + this.insetLeft, paddingTop + this.insetTop, paddingEnd + this.insetRight, paddingBottom + this.insetBottom);
    }

    public void drawStroke(@Nullable Canvas canvas) {
        if (canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            this.bounds.set(this.button.getBackground().getBounds());
            // The stroke is centred on its path, so the rectangle is pulled in by half the width
            // plus the inset. For example, bounds 0,0,200,100 with width 4 and insets 6 give
            // 8,8,192,92, and a radius of 10 becomes 8.
            this.strokeBounds.set((float) this.bounds.left + (float) this.strokeWidth / 2.0F + (float) this.insetLeft, (float) this.bounds.top + (float) this.strokeWidth / 2.0F + (float) this.insetTop, (float) this.bounds.right - (float) this.strokeWidth / 2.0F - (float) this.insetRight, (float) this.bounds.bottom - (float) this.strokeWidth / 2.0F - (float) this.insetBottom);
            float cornerRadiusAdjusted = (float) this.cornerRadius - (float) this.strokeWidth / 2.0F;
            canvas.drawRoundRect(this.strokeBounds, cornerRadiusAdjusted, cornerRadiusAdjusted, this.strokePaint);
        }

    }

    public final InsetDrawable wrapInset(Drawable d) {
        return new InsetDrawable(d, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }

    public void setBackgroundColor(int color) {
        // Sets the color on the fill shape for the running API level; before that shape exists the
        // call has no effect.
        if (IS_LOLLIPOP && this.fillShape != null) {
            this.fillShape.setColor(color);
        } else if (!IS_LOLLIPOP && this.legacyFillShape != null) {
            this.legacyFillShape.setColor(color);
        }

    }

    static {
        IS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    }
}
