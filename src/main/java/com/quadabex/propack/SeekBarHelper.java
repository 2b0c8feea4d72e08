/*
 * Adds tick marks to the progress-bar helper for a SeekBar. loadFromAttributes reads the progress
 * and indeterminate drawables through the parent's attributes, then the thumb, the tick mark and
 * its tint. applyTickMark wraps and tints the tick mark once a tint or tint mode has been read.
 * drawTickMarks paints evenly spaced copies of it across the padded track.
 */
package com.quadabex.propack;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DrawableUtils;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class SeekBarHelper extends ProgressBarHelper {
    public final SeekBar mView;
    /**
     * Replaced on each loadFromAttributes call, and may be re-wrapped by applyTickMark.
     */
    public Drawable tickMark = null;
    public ColorStateList tickTint = null;
    public PorterDuff.Mode tickTintMode = null;
    /**
     * Set once the matching attribute is read, so applyTickMark applies only what was specified.
     */
    public boolean hasTickTint = false;
    public boolean hasTickTintMode = false;

    public SeekBarHelper(SeekBar view) {
        super(view);
        this.mView = view;
    }

    public void drawTickMarks(Canvas canvas) {
        if (this.tickMark != null) {
            int count = this.mView.getMax();
            // Needs a max above 1. Marks sit at every step from 0 to max, so max + 1 marks are
            // drawn.
            if (count > 1) {
                int w = this.tickMark.getIntrinsicWidth();
                int h = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size means none is defined, so a 2 by 2 mark is used. The
                // bounds are centred on the origin, so each translate places a mark's centre.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                this.tickMark.setBounds(-halfW, -halfH, halfW, halfH);
                // Example: width 220, padding 10 on each side and max 4 give a spacing of 50, with
                // marks at x 10, 60, 110, 160 and 210.
                float spacing = ((float)(this.mView.getWidth() - this.mView.getPaddingLeft() - this.mView.getPaddingRight())) / (float)count;
                int saveCount = canvas.save();
                canvas.translate((float)this.mView.getPaddingLeft(), (float)(this.mView.getHeight() / 2));

                for(int i = 0; i <= count; ++i) {
                    this.tickMark.draw(canvas);
                    canvas.translate(spacing, 0.0F);
                }

                canvas.restoreToCount(saveCount);
            }
        }

    }

    public final void applyTickMark() {
        if (this.tickMark != null && (this.hasTickTint || this.hasTickTintMode)) {
            // mutate is called before wrapping, so the tint does not change other drawables that
            // share the same state.
            this.tickMark = DrawableCompat.wrap(this.tickMark.mutate());
            if (this.hasTickTint) {
                DrawableCompat.setTintList(this.tickMark, this.tickTint);
            }

            if (this.hasTickTintMode) {
                DrawableCompat.setTintMode(this.tickMark, this.tickTintMode);
            }

            if (this.tickMark.isStateful()) {
                this.tickMark.setState(this.mView.getDrawableState());
            }
        }

    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = super.mView.getContext();
        // The first pass uses the parent's TINT_ATTRS: index 0 gives the indeterminate drawable
        // and index 1 the progress drawable.
        TintTypedArray svg = new TintTypedArray(context, context.obtainStyledAttributes(attrs, ProgressBarHelper.TINT_ATTRS, defStyleAttr, 0));
        Drawable drawableAnimated = svg.getDrawableIfKnown(0);
        if (drawableAnimated != null) {
            ProgressBar progressBar = super.mView;
            // An AnimationDrawable is rebuilt frame by frame through tileify, keeping each frame's
            // duration and the one-shot flag, with every level set to 10000.
            if (drawableAnimated instanceof AnimationDrawable) {
                AnimationDrawable background = (AnimationDrawable)drawableAnimated;
                int count = background.getNumberOfFrames();
                AnimationDrawable frame = new AnimationDrawable();
                frame.setOneShot(background.isOneShot());

                for(int i = 0; i < count; ++i) {
                    Drawable animationBackgroundDrawable = this.tileify(background.getFrame(i), true);
                    animationBackgroundDrawable.setLevel(10000);
                    frame.addFrame(animationBackgroundDrawable, background.getDuration(i));
                }

                frame.setLevel(10000);
                drawableAnimated = frame;
            }

            progressBar.setIndeterminateDrawable(drawableAnimated);
        }

        Drawable d = svg.getDrawableIfKnown(1);
        if (d != null) {
            super.mView.setProgressDrawable(this.tileify(d, false));
        }

        svg.recycle();
        Context context1 = this.mView.getContext();
        svg = new TintTypedArray(context1, context1.obtainStyledAttributes(attrs, android.support.v7.appcompat.R.styleable.AppCompatSeekBar, defStyleAttr, 0));
        Drawable tickMark1 = svg.getDrawableIfKnown(android.support.v7.appcompat.R.styleable.AppCompatSeekBar_android_thumb);
        if (tickMark1 != null) {
            this.mView.setThumb(tickMark1);
        }

        // The old tick mark's callback is cleared before it is replaced, so it no longer points at
        // the view.
        tickMark1 = svg.getDrawable(1);
        if (this.tickMark != null) {
            this.tickMark.setCallback((Drawable.Callback)null);
        }

        this.tickMark = tickMark1;
        if (tickMark1 != null) {
            tickMark1.setCallback(this.mView);
            DrawableCompat.setLayoutDirection(tickMark1, ViewCompat.getLayoutDirection(this.mView));
            if (tickMark1.isStateful()) {
                tickMark1.setState(this.mView.getDrawableState());
            }

            // This call runs before the tint attributes below are read, so it uses any tint
            // already stored; the final call applies the newly read values.
            this.applyTickMark();
        }

        this.mView.invalidate();
        if (svg.hasValue(3)) {
            // parseTintMode falls back to the current tickTintMode when the value is not
            // recognised.
            this.tickTintMode = DrawableUtils.parseTintMode(svg.getInt(3, -1), this.tickTintMode);
            this.hasTickTintMode = true;
        }

        if (svg.hasValue(2)) {
            this.tickTint = svg.getColorStateList(2);
            this.hasTickTint = true;
        }

        svg.recycle();
        this.applyTickMark();
    }
}
