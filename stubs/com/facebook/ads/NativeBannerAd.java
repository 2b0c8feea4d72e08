// Stand-in for NativeBannerAd of Facebook's audience-network-sdk (can't run under Robolectric here): never loaded, so there is nothing to register views for.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
    }
}
