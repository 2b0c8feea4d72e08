/*
 * Ad-network listener for one banner row. Only a successful load does anything: it binds the
 * holder's banner ad into the placeholder view. The media, error, click and impression callbacks
 * are empty, so a failed load leaves the row as it was.
 */
package com.quadabex.propack;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.quadabex.music.player.facebookaudiencenetwork.BannerAdViewHolder;

/**
 * Binds the banner ad into its row once it has loaded.
 */
public class BannerAdListener implements NativeAdListener {
    public final BannerAdViewHolder holder;
    public final View adPlaceHolder;

    public BannerAdListener(BannerAdViewHolder holder, View adPlaceHolder) {
        this.holder = holder;
        this.adPlaceHolder = adPlaceHolder;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This binds holder.bannerAd rather than the ad passed in, so the holder's field must
        // already refer to the loading ad.
        BannerAdViewHolder.bindAd(holder, adPlaceHolder, holder.bannerAd);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
