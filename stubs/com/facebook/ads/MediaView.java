// Stand-in for MediaView of Facebook's audience-network-sdk (can't run under Robolectric here): a plain RelativeLayout; no ad media loads into it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
