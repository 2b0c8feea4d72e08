/*
 * Billing callback for the splash screen. A completed purchase sets the playback service's static
 * purchase flag to 1 and also persists it, while a billing error persists 0 but leaves the static
 * flag as it is. History restore and initialisation do nothing.
 */
package com.quadabex.propack;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quadabex.music.player.activities.SplashActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Answers of the billing service on the splash screen: a purchase stores "isPurchased" 1, a
 * billing error stores 0.
 */
public final class SplashBillingHandler implements BillingProcessor.IBillingHandler {
    public final SplashActivity activity;

    public SplashBillingHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        PlaybackService.purchasedState = 1;
        // Mode 0 is Context.MODE_PRIVATE.
        activity.getSharedPreferences("settingfile", 0).edit().putInt("isPurchased", 1).apply();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        activity.getSharedPreferences("settingfile", 0).edit().putInt("isPurchased", 0).apply();
    }

    @Override
    public void onBillingInitialized() {
    }
}
