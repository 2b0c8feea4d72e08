package com.quadabex.music.player.customview.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the waveform as line segments that span the full view width, centred vertically.
 */
public class VisualizerView extends View {
    private byte[] waveform;             // waveform data bytes
    private float[] points;            // points to be used by canvas.drawLines()
    private Rect bounds = new Rect();  // Rect for getting dimensions
    private Paint paint = new Paint(); // Paint for the waveform

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        waveform = null;
        paint.setStrokeWidth(1f);  // 1 pixel wide
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(245, 0, 87));
    }

    public void updateVisualizer(byte[] newWaveform) {
        waveform = newWaveform;
        invalidate();  // force a redraw
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform != null) {
            // resize points array if necessary
            if (points == null || points.length < waveform.length * 4) {
                points = new float[waveform.length * 4];
            }
            // get bounds for determining how much to scale
            bounds.set(0, 0, getWidth(), getHeight());
            for (int i = 0; i < waveform.length - 1; i++) {
                // compute x pos
                points[i * 4] = bounds.width() * (i) / (waveform.length - 1);
                // compute y pos
                points[i * 4 + 1] = (bounds.height() / 2) + (byte) (waveform[i] + 128) * (bounds.height() / 2) / 128;
                // compute x pos for endpoint
                points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
                // compute y pos for endpoint
                points[i * 4 + 3] = (bounds.height() / 2) + (byte) (waveform[i + 1] + 128) * (bounds.height() / 2) / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
