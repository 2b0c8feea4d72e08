/*
 * Opens AboutActivity the way a user does, through the about entry of SettingActivity. It checks
 * the version text, the hidden bunny that long presses toggle, the privacy link, the share intent,
 * and the Pro label that depends on PlaybackService.purchasedState.
 */
package com.quadabex.music.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Building the screen from the intent that SettingActivity actually started also checks that
     * the about button launches it.
     */
    private AboutActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.linearLayout_btn_about_us).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void showsVersionLinksShareAndTheHiddenBunny() {
        AboutActivity about = openFromSettings();
        TextView version = about.findViewById(R.id.textView_version);
        View bunny = about.findViewById(R.id.ic_bunny);
        assertEquals("1.1.35 b", version.getText().toString());
        assertEquals(View.GONE, bunny.getVisibility());
        // A long press on the version shows the bunny, and a long press on the bunny hides it
        // again.
        version.performLongClick();
        assertEquals(View.VISIBLE, bunny.getVisibility());
        bunny.performLongClick();
        assertEquals(View.GONE, bunny.getVisibility());

        Spanned privacy = (Spanned) ((TextView) about.findViewById(R.id.textView_privacy)).getText();
        assertEquals(1, privacy.getSpans(0, privacy.length(), URLSpan.class).length);
        about.findViewById(R.id.imageButton_share_google).performClick();
        // The share goes out through startActivityForResult, so it is read from the for-result
        // queue.
        Intent share = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AboutActivity.URL));
    }

    @Test
    public void proLabelOnlyWhenPurchased() {
        // FreshProcess puts purchasedState back to 0 before each test, so only this test sees a
        // purchase.
        PlaybackService.purchasedState = 1;
        assertEquals("Pro 1.1.35 b", ((TextView) openFromSettings().findViewById(R.id.textView_version)).getText().toString());
    }
}
