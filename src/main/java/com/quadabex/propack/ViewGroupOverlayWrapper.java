/*
 * Adapts a ViewGroup's overlay to DrawableOverlayHost by forwarding drawable add and remove calls.
 * It also exposes view add and remove, which a ViewGroupOverlay supports.
 */
package com.quadabex.propack;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewGroupOverlayWrapper implements DrawableOverlayHost {
    public final ViewGroupOverlay overlay;

    public ViewGroupOverlayWrapper(@NonNull ViewGroup hostView) {
		// The overlay is fetched once from the host view and reused for every later call.
		overlay = hostView.getOverlay();
	}

	@Override
    public void add(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

	@Override
    public void remove(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

    public void add(@NonNull View view) {
        overlay.add(view);
    }

    public void remove(@NonNull View view) {
        overlay.remove(view);
    }
}
