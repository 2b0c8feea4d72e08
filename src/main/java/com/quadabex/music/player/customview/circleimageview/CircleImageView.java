/*
 * Clips all of an ImageView's drawing, background included, to the largest circle centred in its
 * bounds.
 */
package com.quadabex.music.player.customview.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows only the circle inscribed in its bounds.
 */
public class CircleImageView extends ImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes; e.g. a 200x100 view gets a
        // circle of radius 50 centred at (100, 50).
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.draw(canvas);
    }
}
