// Stand-in for NativeAdsManager of Facebook's audience-network-sdk (can't run under Robolectric here): loads no ads; a load ends as failed (no fill).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void disableAutoRefresh() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports the failure later on the main thread, to the listener set by then. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdError(AdError.NO_FILL);
        });
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
