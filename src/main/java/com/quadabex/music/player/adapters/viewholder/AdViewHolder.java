/*
 * Holds a native ad view for one RecyclerView row and binds a NativeAd to it at most once, until
 * removeAdView clears the view and allows binding again.
 */
package com.quadabex.music.player.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.facebookaudiencenetwork.NativeAdView;
import com.facebook.ads.NativeAd;

public class AdViewHolder extends RecyclerView.ViewHolder{

    public NativeAdView adView;

    public NativeAd nativeAd;
    /**
     * While true, loadAd skips binding; only removeAdView sets it back to false.
     */
    public boolean adLoaded = false;

    public AdViewHolder(View itemView) {
        super(itemView);
        // The ad view wraps the row's itemView and is sized to fill its parent.
        adView = new NativeAdView(itemView.getContext(),itemView);
        adView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeAdView() {
        if (adView != null) {
            try {
                this.adView.removeAllViewsInLayout();
                adLoaded = false;
            } catch (Exception e) {
            }
        }

    }

    public void loadAd(NativeAd nativeAd){
        // The ad is stored before the early return, so nativeAd holds the latest one passed in
        // even when no binding happens.
        this.nativeAd = nativeAd;

        if(adLoaded)
            return;

        if(adView != null && this.nativeAd !=null){
            adView.bindAd(this.nativeAd);
            adLoaded = true;
        }

    }
}
