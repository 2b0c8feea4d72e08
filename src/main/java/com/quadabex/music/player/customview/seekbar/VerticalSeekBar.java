/*
 * A SeekBar shown and dragged vertically: it swaps width and height when sizing and measuring,
 * then rotates the canvas so the base class's horizontal track is drawn upright. Touch drags turn
 * the vertical position into progress, with the top end at max, and report to one stored listener
 * only when the value changes. It expects a listener to be set before any touch or
 * setProgressAndThumb call.
 */
package com.quadabex.music.player.customview.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the sizes swapped makes the base class lay out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured a wide box, so swapping its result makes the view tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the track vertical, and the translation by the height
        // shifts it back into view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    /**
     * Held here rather than passed to the base class, so only this class's code calls it.
     */
    private OnSeekBarChangeListener seekListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener osc) {
        seekListener = osc;
    }

    /**
     * Last value sent to the listener, so repeats are skipped.
     */
    private int lastProgress = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                seekListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_MOVE:

                super.onTouchEvent(event);

                // calculate progress
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                // prevent values going outside of range
                if (progress < 0) {
                    progress = 0;
                }
                // With max 100 and height 400, y of 100 gives 100 - 25 = 75, and a drag below the
                // view gives a negative value, clamped to 0.
                if (progress > getMax()) {
                    progress = getMax();
                }
                setProgress(progress);

                if ( progress != lastProgress) {
                    lastProgress = progress;
                    seekListener.onProgressChanged(this, progress, true);
                }

                // Re-running the swapped size callback moves the thumb to the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);

                break;

            case MotionEvent.ACTION_UP:
                seekListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the pressed state but does not call onStopTrackingTouch.
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
        }
        return true;
    }

    /**
     * Sets progress from code and moves the thumb, reporting it as a user change when it differs
     * from the last value.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);

        if ( progress != lastProgress) {
            lastProgress = progress;
            seekListener.onProgressChanged(this, progress, true);
        }
    }

    public synchronized void setMaximum(int maximum) {
        setMax(maximum);
    }

    public synchronized int getMaximum() {
        return getMax();
    }
}
