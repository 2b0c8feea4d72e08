/*
 * Fills a card layout inside a host view with the contents of a loaded Audience Network native ad.
 * The constructor only stores the context and the host view. bindAd does all the work, and does
 * nothing unless the ad reports that it has loaded. It looks up native_ad_container inside the
 * host view, replaces its children with a freshly inflated card, copies the ad's text into the
 * card and registers the title, icon and call-to-action button for clicks. The class extends
 * ViewGroup but positions no children of its own.
 */
package com.quadabex.music.player.facebookaudiencenetwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends ViewGroup {
    public Context context;
    public NativeAd nativeAd;
    public LinearLayout adView;
    public View parentView;
    public NativeAdLayout adContainer;

    public NativeAdView(final Context context, final View parentView) {
        super(context);
        this.context=context;
        this.parentView = parentView;
    }

    /**
     * Stores the ad even when it has not loaded yet, so the field always holds the last ad passed
     * in, but no views change in that case.
     */
    public void bindAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd.isAdLoaded()) {
            adContainer = (NativeAdLayout) parentView.findViewById(R.id.native_ad_container);
            // Remove any existing views.
            adContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false so that the explicit addView below attaches it
            // exactly once, using the params set on the next line.
            adView = (LinearLayout) inflater.inflate(R.layout.card_view_ad, adContainer, false);
            adView.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adContainer.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The options view is tied to the outer NativeAdLayout container, not to the inner
            // choices container it is placed in.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
            // Set the text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space in the card when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdCallToAction);  // Register the title, icon and CTA button to listen for clicks.
            // Registers the whole container, with the media view and the icon serving as the ad's
            // media and icon views; only the three listed views respond to clicks.
            nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
        }
    }

    /**
     * Empty: this ViewGroup positions no children, because the card is added to the container
     * found in the host view, not to this view.
     */
    @Override public void onLayout(boolean changed, int l, int t, int r, int b) { }
}
