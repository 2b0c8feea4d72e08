/*
 * Calls purchase on the settings screen's bp, passing that activity and the product id
 * "remove_ad"; nothing comes back to this click.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.SettingActivity;

/**
 * Starts the "remove_ad" in-app purchase; BillingListener gets the answer.
 */
public final class RemoveAdsClickListener implements View.OnClickListener {
    public final SettingActivity settingActivity;

    public RemoveAdsClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.bp.purchase(settingActivity, "remove_ad");
    }
}
