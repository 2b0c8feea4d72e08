// Stand-in for AudienceNetworkAds of Facebook's audience-network-sdk (can't run under Robolectric here): there is no ad service to start and no ads process.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
