// Stand-in for NativeAdListener of Facebook's audience-network-sdk (can't run under Robolectric here).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
