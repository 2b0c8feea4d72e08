// Stand-in for NativeAdBase of Facebook's audience-network-sdk (can't run under Robolectric here): an ad that loads nothing; a load ends as failed (no fill), so it has no text to show.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    public NativeAdListener adListener;

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /** Reports the failure later on the main thread, to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void unregisterView() {
    }
}
