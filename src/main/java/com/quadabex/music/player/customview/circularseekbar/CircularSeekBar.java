/*
 * Draws a progress ring and turns drags along it into progress values. onDraw maps progress to a
 * clockwise sweep from twelve o'clock with a thumb at the arc's end, and onTouchEvent maps a touch
 * angle back to progress. Both paths go through the private setProgress, which clamps to 0..max
 * and notifies the listener only on a real change. A drag starts only on ACTION_DOWN near the ring
 * and ends on ACTION_UP or ACTION_CANCEL.
 */
package com.quadabex.music.player.customview.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar drawn as a ring: progress runs clockwise from the top, and dragging along the ring
 * moves the thumb.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {

        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Ring thickness, 4 dp in pixels; the radius inset, the thumb size and the touch tolerance are
     * all multiples of it.
     */
    private final float strokeWidth;
    private int progress;
    private int max = 100;
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setMax(int max) {
        this.max = max;
        // Reapplying the current progress clamps it into the new range; e.g. progress 80 with a
        // new max of 50 becomes 50 and is reported with fromUser false.
        setProgress(progress);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamping happens before the comparison, so a value that clamps to the current progress
        // causes no redraw and no callback.
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by two stroke widths so the thumb, whose radius is also 2 *
        // strokeWidth, ends exactly at the view's shorter edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, circlePaint);
        // Guards against a zero max; e.g. progress 25 of 100 sweeps 90 degrees.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        // Canvas angles start at three o'clock, so subtracting 90 lines up with the arc's start at
        // the top; a 90-degree sweep gives angle 0, putting the thumb at three o'clock.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                strokeWidth * 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth * 2;
                // Only a touch on the ring, give or take the thumb's reach, starts a drag.
                if (Math.abs(Math.hypot(dx, dy) - radius) > strokeWidth * 6) {
                    return false;
                }
                tracking = true;
                // Keeps parent views, such as scrolling containers, from intercepting the rest of
                // the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touched point already sets the progress
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // Angle measured clockwise from the top, 0 to 360 degrees.
                    double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
                    // A touch straight right of centre gives atan2 = 0, then (0 + 450) % 360 = 90
                    // degrees, so with max 100 the progress becomes 25.
                    setProgress((int) Math.round(degrees / 360 * max), true);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                // UP and CANCEL are consumed even when no drag was being tracked.
                return true;
        }
        return tracking;
    }
}
