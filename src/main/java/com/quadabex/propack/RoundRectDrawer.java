/*
 * Draws a rounded rectangle with the same corner radius on both axes. The CardViewImpl argument is
 * not kept.
 */
package com.quadabex.propack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectDrawer implements RoundRectShadow.RoundRectHelper {

    public RoundRectDrawer(CardViewImpl impl) {
    }

    @Override
    public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
