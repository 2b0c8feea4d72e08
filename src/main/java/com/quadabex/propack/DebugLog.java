package com.quadabex.propack;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.quadabex.music.player.customview.contextmenu.MenuObject;

public final class DebugLog {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Starts a Glide load of a drawable resource.
     */
    public static DrawableTypeRequest<Integer> loadDrawable(int resource, RequestManager requestManager) {
        return requestManager.load(resource);
    }

    /**
     * Finishes previous with the scale type and divider color, and starts the next menu row with
     * title and icon.
     */
    public static MenuObject nextMenuObject(MenuObject previous, ImageView.ScaleType scaleType, int dividerColor, String title, int resource) {
        previous.setScaleType(scaleType);
        previous.setDividerColor(dividerColor);
        MenuObject next = new MenuObject(title);
        next.setResource(resource);
        return next;
    }
}
