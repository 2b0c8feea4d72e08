/*
 * Billing callbacks for the settings screen. A purchase sets the playback service's static
 * purchasedState to 1, writes the flag to the given preferences and hides the premium button. A
 * billing error only writes 0. Restore and initialisation are ignored.
 */
package com.quadabex.propack;

import android.content.SharedPreferences;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Answers of the billing service on the settings screen: a purchase stores "isPurchased" 1 and
 * hides the remove-ads button, a billing error stores 0.
 */
public final class BillingListener implements BillingProcessor.IBillingHandler {
    public final SettingActivity settingActivity;
    public final SharedPreferences preferences;

    public BillingListener(SettingActivity settingActivity, SharedPreferences preferences) {
        this.settingActivity = settingActivity;
        this.preferences = preferences;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        PlaybackService.purchasedState = 1;
        // apply() commits to disk in the background, but the in-memory preference value is 1 at
        // once.
        preferences.edit().putInt("isPurchased", 1).apply();
        SettingActivity.getPremiumButton(settingActivity).setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only the stored flag is cleared here; purchasedState and the button's visibility stay as
        // they are.
        preferences.edit().putInt("isPurchased", 0).apply();
    }

    @Override
    public void onBillingInitialized() {
    }
}
