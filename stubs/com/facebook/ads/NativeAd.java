// Stand-in for NativeAd of Facebook's audience-network-sdk (can't run under Robolectric here): never loaded, so there is nothing to register views for.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}
