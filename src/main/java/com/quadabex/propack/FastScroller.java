/*
 * Draws fast-scroll thumbs and tracks over a RecyclerView and turns a drag on a thumb into
 * scrolling. As an item decoration it paints in onDrawOver; as an item-touch listener it claims
 * touches that land on a visible thumb and converts each move into a scroll delta through
 * computeScrollDelta. A state value (hidden, visible, dragging) decides which touches are taken,
 * and a separate animation state tracks an alpha fade of the vertical bar. After a drag or on
 * becoming visible, setState posts mHideRunnable with a 1200 or 1500 ms delay. Nothing in this
 * class assigns the thumb positions, sizes or visibility flags; it only reads them.
 */
package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

@VisibleForTesting
public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Scroller states: hidden takes no touches, visible takes only a down that lands on a thumb,
     * and dragging takes every touch.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_DRAGGING = 2;

    /**
     * Fade states of showHideAnimator; onDrawOver skips painting only while the state is OUT.
     */
    private static final int ANIMATION_STATE_OUT = 0;
    private static final int ANIMATION_STATE_FADING_IN = 1;
    private static final int ANIMATION_STATE_IN = 2;
    private static final int ANIMATION_STATE_FADING_OUT = 3;

    /**
     * Which thumb the current drag holds, chosen on ACTION_DOWN; the horizontal thumb wins when a
     * touch hits both.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_X = 1;
    private static final int DRAG_Y = 2;

    /**
     * Drawable states put on the vertical thumb when a drag starts and when it ends.
     */
    public static final int[] PRESSED_STATE_SET = {
            android.R.attr.state_pressed
    };
    public static final int[] EMPTY_STATE_SET = {
    };

    // Drawables and sizes of the vertical and horizontal scroll bars
    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final StateListDrawable horizontalThumbDrawable;
    public final Drawable horizontalTrackDrawable;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;
    public final int marginStart;
    public final int marginEnd;

    public RecyclerView mRecyclerView;

    /**
     * Thumb geometry in pixels; the Y and X values are thumb centres, since the hit tests and
     * drawing subtract half the thumb length from them.
     */
    @VisibleForTesting public int verticalThumbHeight;
    @VisibleForTesting public int verticalThumbY;
    @VisibleForTesting public int horizontalThumbWidth;
    @VisibleForTesting public int horizontalThumbX;

    /**
     * Size last seen in onDrawOver; any change resets the scroller to hidden.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Whether each bar is painted in onDrawOver.
     */
    public boolean verticalScrollbarVisible = false;
    public boolean horizontalScrollbarVisible = false;

    public int mState = STATE_HIDDEN;
    public int mDragState = DRAG_NONE;

    /**
     * Reused [start, end] pixel bounds of the drag area, refilled from the margins on every move.
     */
    public final int[] verticalRange = new int[2];
    public final int[] horizontalRange = new int[2];
    /**
     * Runs from 0 (transparent) to 1 (opaque); its animated value becomes the bar alpha and is
     * also the starting point of the next fade-in.
     */
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public int animationState = ANIMATION_STATE_OUT;
    /**
     * Posted on the RecyclerView with a delay by setState and removed whenever a drag begins.
     */
    public final Runnable mHideRunnable = new FadeOutRunnable(this);
    public final RecyclerView.OnScrollListener scrollListener = new ScrollListener(this);
    
    /**
     * Sizes the bars, makes the vertical drawables fully opaque, wires the fade animator, and
     * registers this object on the RecyclerView as decoration, touch listener and scroll listener.
     */
    public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable,
                 Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable,
                 Drawable horizontalTrackDrawable, int defaultSize, int scrollbarMarginStart,
                 int scrollbarMarginEnd) {

        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // Each size is defaultSize or the drawable's intrinsic width, whichever is larger; for
        // example defaultSize 8 with a 12 px wide thumb gives 12.
        this.verticalThumbWidth = Math.max(defaultSize, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultSize, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultSize, horizontalThumbDrawable.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultSize, horizontalTrackDrawable.getIntrinsicWidth());
        this.marginStart = scrollbarMarginStart;
        this.marginEnd = scrollbarMarginEnd;

        this.verticalThumbDrawable.setAlpha(255);
        this.verticalTrackDrawable.setAlpha(255);

        showHideAnimator.addListener(new AnimatorListener());
        showHideAnimator.addUpdateListener(new AnimatorUpdater());
        
        // attach to the given RecyclerView, detaching from any previous one
        if (mRecyclerView != recyclerView) {
            if (mRecyclerView != null) {
                mRecyclerView.removeItemDecoration(this);
                mRecyclerView.removeOnItemTouchListener(this);
                mRecyclerView.removeOnScrollListener(scrollListener);
                mRecyclerView.removeCallbacks(mHideRunnable);
            }
            mRecyclerView = recyclerView;
            if (mRecyclerView != null) {
                mRecyclerView.addItemDecoration(this);
                mRecyclerView.addOnItemTouchListener(this);
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    // animation for hiding and showing FastScroller
    private class AnimatorListener extends AnimatorListenerAdapter {

        /**
         * Set by a cancel so that the onAnimationEnd which follows a cancel is skipped once; show
         * cancels a fade-out this way before starting a fade-in.
         */
        private boolean mCanceled = false;

        @Override
        public void onAnimationCancel(Animator animation) {
            mCanceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mCanceled) {
                mCanceled = false;
                return;
            }
            // The final value tells which fade finished: 0 means faded out, so the scroller goes
            // hidden; any other value means fully shown, and a redraw paints the bars at full
            // alpha.
            if (((Float) showHideAnimator.getAnimatedValue()).floatValue() == 0) {
                animationState = ANIMATION_STATE_OUT;
                setState(STATE_HIDDEN);
            } else {
                animationState = ANIMATION_STATE_IN;
                mRecyclerView.invalidate();
            }
        }
    }

    private class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Maps 0..1 to 0..255 alpha; for example 0.5 gives 127 after truncation.
            int alpha = (int) (255 * ((Float) valueAnimator.getAnimatedValue()).floatValue());
            verticalThumbDrawable.setAlpha(alpha);
            verticalTrackDrawable.setAlpha(alpha);
            mRecyclerView.invalidate();
        }
    }

    /**
     * Converts a thumb move into content pixels: the move as a fraction of the drag area, times
     * the scrollable extent (range minus view length). For example a 50 px move over a 1000 px
     * area, with a 5000 px range and a 1000 px view, gives 0.05 × 4000 = 200. The result is 0 when
     * the drag area has no length or when the offset after scrolling would fall outside [0,
     * totalMs).
     */
    public final int computeScrollDelta(float originalPosition, float newPosition, final int[] range,
            final int scrollBarRange, final int scrollOffset, final int viewLength) {

        final int thumbDistPx = range[1] - range[0];
        if (thumbDistPx == 0) {
            return 0;
        }

        final int totalMs = scrollBarRange - viewLength;
        final float diffPx = (newPosition - originalPosition);
        final int diffMs = (int)((diffPx / thumbDistPx) * totalMs);
        final int scrollTo = (scrollOffset + diffMs);
        if ((scrollTo < totalMs) && (scrollTo >= 0)) {
            return diffMs;
        }
        return 0;
    }

    @VisibleForTesting
    public float verticalDragStartY;
    @VisibleForTesting
    public float horizontalDragStartX;

    @VisibleForTesting
    public boolean isOnHorizontalThumb(float x, float y) {
        // A hit needs the touch in the bottom band of horizontalThumbHeight pixels and within half
        // the thumb width of its centre X.
        return (y >= viewHeight - horizontalThumbHeight)
                && x >= horizontalThumbX - horizontalThumbWidth / 2
                && x <= (horizontalThumbX + (horizontalThumbWidth / 2));
    }

    @VisibleForTesting
    public boolean isOnVerticalThumb(float x, float y) {
        // In RTL the vertical bar sits at the left edge, so x is tested against half the thumb
        // width there; otherwise x must lie within the full thumb width from the right edge.
        boolean isLayoutRTL = ViewCompat.getLayoutDirection(mRecyclerView) ==
                ViewCompat.LAYOUT_DIRECTION_RTL;
        return (isLayoutRTL ? x <= verticalThumbWidth / 2 : x >= viewWidth - verticalThumbWidth)
                && y >= verticalThumbY - verticalThumbHeight / 2
                && y <= verticalThumbY + verticalThumbHeight / 2;
    }

    public final boolean isLayoutRTL() {
        return ViewCompat.getLayoutDirection(mRecyclerView) ==
                ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // When the RecyclerView's size has changed, remember the new size and hide the FastScroller.
        if (viewWidth != mRecyclerView.getWidth()
                || viewHeight != mRecyclerView.getHeight()) {
            viewWidth = mRecyclerView.getWidth();
            viewHeight = mRecyclerView.getHeight();
            setState(STATE_HIDDEN);
            // Nothing is drawn on the frame in which the size changed.
            return;
        }

        // Painting depends only on the fade state, not on mState; the alpha set by the animator
        // decides how visible the bars are.
        if (animationState != ANIMATION_STATE_OUT) {
            if (verticalScrollbarVisible) {
                int verticalTrackX = viewWidth - verticalThumbWidth;
                int verticalThumbTop = verticalThumbY - verticalThumbHeight / 2;
                // Bounds stay at the origin and the canvas is translated instead, so every
                // translate below is reversed after drawing, leaving the canvas unchanged on
                // return.
                verticalThumbDrawable.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight);
                verticalTrackDrawable.setBounds(0, 0, verticalTrackWidth, viewHeight);
                
                // In RTL the track is drawn at x 0, and the thumb is shifted right by its width
                // and then mirrored with scale(-1, 1), so it covers 0..verticalThumbWidth flipped
                // horizontally.
                if (isLayoutRTL()) {
                    verticalTrackDrawable.draw(c);
                    c.translate(verticalThumbWidth, verticalThumbTop);
                    c.scale(-1, 1);
                    verticalThumbDrawable.draw(c);
                    c.scale(-1, 1);
                    c.translate(-verticalThumbWidth, -verticalThumbTop);
                } else {
                    c.translate(verticalTrackX, 0);
                    verticalTrackDrawable.draw(c);
                    c.translate(0, verticalThumbTop);
                    verticalThumbDrawable.draw(c);
                    c.translate(-verticalTrackX, -verticalThumbTop);
                }
            }
            if (horizontalScrollbarVisible) {
                final int thumbHeight = horizontalThumbHeight;
                final int trackHeight = horizontalTrackHeight;
                // The horizontal bar sits on the bottom edge and its thumb is placed by its
                // centre; for example centre 300 and width 100 give a left edge of 250.
                final int horizontalThumbTop = viewHeight - thumbHeight;
                final int left = horizontalThumbX - horizontalThumbWidth / 2;
                horizontalThumbDrawable.setBounds(0, 0, horizontalThumbWidth, thumbHeight);
                horizontalTrackDrawable.setBounds(0, 0, viewWidth, trackHeight);
                c.translate(0, horizontalThumbTop);
                horizontalTrackDrawable.draw(c);
                c.translate(left, 0);
                horizontalThumbDrawable.draw(c);
                c.translate(-left, -horizontalThumbTop);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

        // Only a visible scroller can start a drag, and only with ACTION_DOWN on a thumb; once
        // dragging, every event is intercepted, so the list itself does not handle the gesture.
        if (mState == STATE_VISIBLE) {
            boolean handled = false;
            final boolean onTouchingVerticalThumb = isOnVerticalThumb(motionEvent.getX(), motionEvent.getY());
            final boolean onTouchingHorizontalThumb = isOnHorizontalThumb(motionEvent.getX(), motionEvent.getY());
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    && (onTouchingVerticalThumb || onTouchingHorizontalThumb)) {
                if (onTouchingHorizontalThumb) {
                    mDragState = DRAG_X;
                    horizontalDragStartX = (int) motionEvent.getX();
                } else if (onTouchingVerticalThumb) {
                    mDragState = DRAG_Y;
                    verticalDragStartY = (int) motionEvent.getY();
                }

                setState(STATE_DRAGGING);
                handled = true;
            }
            return handled;
        } else if (mState == STATE_DRAGGING) {
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

        // A hidden scroller ignores all events.
        if (mState == STATE_HIDDEN) {
            return;
        }

        // A down on a thumb starts a drag just as in onInterceptTouchEvent, checking the
        // horizontal thumb first.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            boolean onTouchingVerticalThumb = isOnVerticalThumb(motionEvent.getX(), motionEvent.getY());
            boolean onTouchingHorizontalThumb = isOnHorizontalThumb(motionEvent.getX(), motionEvent.getY());
            if (onTouchingVerticalThumb || onTouchingHorizontalThumb) {
                if (onTouchingHorizontalThumb) {
                    mDragState = DRAG_X;
                    horizontalDragStartX = (int) motionEvent.getX();
                } else if (onTouchingVerticalThumb) {
                    mDragState = DRAG_Y;
                    verticalDragStartY = (int) motionEvent.getY();
                }
                setState(STATE_DRAGGING);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && (mState == STATE_DRAGGING)) {
            // Lifting the finger ends the drag: the start points are cleared, and because the old
            // state is dragging, setState posts the hide runnable after 1200 ms.
            verticalDragStartY = 0;
            horizontalDragStartX = 0;
            setState(STATE_VISIBLE);
            mDragState = DRAG_NONE;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && mState == STATE_DRAGGING) {
            // show keeps the bar faded in during the drag; it does nothing when the bar is already
            // fading in or shown.
            show();
            if (mDragState == DRAG_X) { // this depends on whether the thumb dragged was horizontal or vertical
                float x = motionEvent.getX();
                horizontalRange[0] = marginStart;
                horizontalRange[1] = viewWidth - marginEnd;
                // The finger position is clamped to [marginStart, viewWidth - marginEnd]; for
                // example with margins of 10 on a 500 px view, x = 3 becomes 10.
                x = Math.max(horizontalRange[0], Math.min(horizontalRange[1], x));
                // Moves of under 2 px from the thumb centre are ignored, and the start point is
                // not advanced, so small moves add up until they pass the threshold.
                if (Math.abs(horizontalThumbX - x) < 2) {
                    return;
                }
                int scrollTo = computeScrollDelta(horizontalDragStartX, x, horizontalRange,
                        mRecyclerView.computeHorizontalScrollRange(),
                        mRecyclerView.computeHorizontalScrollOffset(), viewWidth);
                if (scrollTo != 0) {
                    mRecyclerView.scrollBy(scrollTo, 0);
                }
                // The start point moves to the finger so the next move scrolls only by its own
                // increment.
                horizontalDragStartX = x;
            }
            // Same steps as the horizontal case, along Y with viewHeight, with marginStart and
            // marginEnd as the top and bottom insets.
            if (mDragState == DRAG_Y) { // this depends on whether the thumb dragged was horizontal or vertical
                float y= motionEvent.getY();
                verticalRange[0] = marginStart;
                verticalRange[1] = viewHeight - marginEnd;
                y = Math.max(verticalRange[0], Math.min(verticalRange[1], y));
                if (Math.abs(verticalThumbY - y) < 2) {
                    return;
                }
                int scrollTo = computeScrollDelta(verticalDragStartY, y, verticalRange,
                        mRecyclerView.computeVerticalScrollRange(),
                        mRecyclerView.computeVerticalScrollOffset(), viewHeight);
                if (scrollTo != 0) {
                    mRecyclerView.scrollBy(0, scrollTo);
                }
                verticalDragStartY = y;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // empty method
    }

    // state and animation methods

    public void setState(int state) {

        // The side effects depend on both the old mState and the new state, which is why mState is
        // assigned only at the end; entering a drag presses the thumb and cancels any pending
        // hide.
        if (state == STATE_DRAGGING && mState != STATE_DRAGGING) {
            verticalThumbDrawable.setState(PRESSED_STATE_SET);
            mRecyclerView.removeCallbacks(mHideRunnable);
        }
        // Hidden only requests a redraw and starts no fade-out; every other state fades the bars
        // in through show.
        if (state == STATE_HIDDEN) {
            mRecyclerView.invalidate();
        } else {
            show();
        }

        // Leaving a drag posts the hide after 1200 ms; any other switch to visible reposts it
        // after 1500 ms, so repeated visible calls keep pushing the hide back.
        if (mState == STATE_DRAGGING && state != STATE_DRAGGING) {
            verticalThumbDrawable.setState(EMPTY_STATE_SET);
            mRecyclerView.removeCallbacks(mHideRunnable);
            mRecyclerView.postDelayed(mHideRunnable, 1200);
        } else if(state == STATE_VISIBLE) {
            mRecyclerView.removeCallbacks(mHideRunnable);
            mRecyclerView.postDelayed(mHideRunnable, 1500);
        }
        mState = state;
    }

    /**
     * Starts a 500 ms fade-in only when the bar is out or fading out; a running fade-out is
     * cancelled first, and the cancel flag turns its end callback into a no-op.
     */
    public void show() {
        switch (animationState) {
            case ANIMATION_STATE_FADING_OUT:
                showHideAnimator.cancel();
                // fall through
            case ANIMATION_STATE_OUT:
                animationState = ANIMATION_STATE_FADING_IN;
                // Starting from the current animated value means a fade-out stopped at 0.4 resumes
                // from 0.4 instead of jumping to 0.
                showHideAnimator.setFloatValues((Float) showHideAnimator.getAnimatedValue(), 1);
                showHideAnimator.setDuration(500);
                showHideAnimator.setStartDelay(0);
                showHideAnimator.start();
                break;
        }
    }

}
