/*
 * Something that drawables can be added to and removed from; both methods take non-null drawables.
 */
package com.quadabex.propack;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public interface DrawableOverlayHost {
    void add(@NonNull final Drawable drawable);
    void remove(@NonNull final Drawable drawable);
}
