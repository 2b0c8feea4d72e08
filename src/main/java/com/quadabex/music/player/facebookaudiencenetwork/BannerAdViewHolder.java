/*
 * A RecyclerView row holder that owns one Audience Network native banner ad. Its constructor
 * creates the ad for a placement id, attaches a listener that is given both this holder and the
 * placeholder view, and starts loading at once. bindAdViews later fills a layout from loaded ad
 * data and registers its clickable parts. bindAd is a static entry point that forwards to it.
 */
package com.quadabex.music.player.facebookaudiencenetwork;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.propack.BannerAdListener;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class BannerAdViewHolder extends RecyclerView.ViewHolder {
    public NativeBannerAd bannerAd;

    public BannerAdViewHolder(final View adPlaceHolder, String placementId) {
        super(adPlaceHolder);
        // The listener is attached before loadAd so that the load callbacks reach it.
        bannerAd = new NativeBannerAd(adPlaceHolder.getContext(), placementId);
        bannerAd.setAdListener(new BannerAdListener(this, adPlaceHolder));
        bannerAd.loadAd();
    }

    public final void bindAdViews(View adViewInnerRoot, NativeBannerAd adData) {
        // Clears any earlier view registration of this ad so the registerViewForInteraction call
        // at the end can bind afresh, for example when a recycled row is bound again.
        adData.unregisterView();
        NativeAdLayout adChoicesContainer = (NativeAdLayout) adViewInnerRoot.findViewById(R.id.native_banner_ad_container);
        RelativeLayout adOptionsContainer = (RelativeLayout) adViewInnerRoot.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(adViewInnerRoot.getContext(), adData, adChoicesContainer);
        // Existing children are removed first, so repeated binding leaves a single options view at
        // index 0.
        adOptionsContainer.removeAllViews();
        adOptionsContainer.addView(adOptionsView, 0);
        LinearLayout ll = (LinearLayout) adViewInnerRoot.findViewById(R.id.linearlayout_container);
        // Shows the container explicitly whenever ad data is bound.
        ll.setVisibility(View.VISIBLE);
        TextView adTitle = (TextView) adViewInnerRoot.findViewById(R.id.native_ad_title);
        TextView adSocialContext = (TextView) adViewInnerRoot.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adViewInnerRoot.findViewById(R.id.native_ad_sponsored_label);
        AdIconView adIcon = (AdIconView) adViewInnerRoot.findViewById(R.id.native_icon_view);
        Button adCallToAction = (Button) adViewInnerRoot.findViewById(R.id.native_ad_call_to_action);
        adCallToAction.setText(adData.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        adCallToAction.setVisibility(adData.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(adData.getAdvertiserName());
        adSocialContext.setText(adData.getAdSocialContext());
        sponsoredLabel.setText(adData.getSponsoredTranslation());
        // Only the title, the button and the icon become clickable; the social context and the
        // sponsored label do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(adCallToAction);
        clickableViews.add(adIcon);
        adData.registerViewForInteraction(adViewInnerRoot, adIcon, clickableViews);
    }

    /**
     * Static wrapper with the same effect as calling bindAdViews on the given holder; a null
     * holder throws NullPointerException.
     */
    public static void bindAd(BannerAdViewHolder bannerAdViewHolder, View adViewInnerRoot, NativeBannerAd adData) {
        bannerAdViewHolder.bindAdViews(adViewInnerRoot, adData);
    }
}
