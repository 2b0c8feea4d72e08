package com.quadabex.propack;

import android.graphics.PointF;
import android.util.Property;
import android.view.View;

/**
 * Moves a view's top-left corner to the given point, keeping its right and bottom edges.
 */
public final class ViewBoundsProperty extends Property<View, PointF> {
    public ViewBoundsProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public PointF get(View object) {
        // Always null, so an animator on this property needs explicit start values.
        return null;
    }

    @Override
    public void set(View object, PointF value) {
        // Coordinates are rounded to whole pixels. Right and bottom stay fixed, so the view
        // resizes as the corner moves.
        ViewBoundsHelper.setLeftTopRightBottom(object, Math.round(value.x), Math.round(value.y), object.getRight(), object.getBottom());
    }
}
