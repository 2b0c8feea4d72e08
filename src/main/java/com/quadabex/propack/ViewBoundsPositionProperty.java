/*
 * A write-only animation Property: set casts its target to ChangeBounds.ViewBounds and passes the
 * PointF to b, while get always returns null.
 */
package com.quadabex.propack;

import android.graphics.PointF;
import android.support.transition.ChangeBounds;
import android.util.Property;

public final class ViewBoundsPositionProperty extends Property {
    public ViewBoundsPositionProperty(Class class1, String s) {
        super(class1, s);
    }

    @Override
    public Object get(Object obj) {
        return null;
    }

    @Override
    public void set(Object obj, Object obj1) {
        ((ChangeBounds.ViewBounds) obj).b((PointF) obj1);
    }
}
