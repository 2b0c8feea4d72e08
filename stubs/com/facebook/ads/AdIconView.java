// Stand-in for AdIconView of Facebook's audience-network-sdk (can't run under Robolectric here): a plain MediaView; no ad icon loads into it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdIconView extends MediaView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
