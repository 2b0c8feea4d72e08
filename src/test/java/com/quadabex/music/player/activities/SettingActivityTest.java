/*
 * Tests the settings screen opened with isStartedfromLibrary set to 1: switches and the shake bar
 * write ints to settingfile, a second instance reads them back, entries start their screens, and
 * the remove-ads entry depends on isPurchased. flip toggles a switch in code and returns it, so
 * what gets stored is the opposite of the switch's loaded state. The default given to each getInt
 * in the asserts is the opposite of the expected value, so a key that was never written fails the
 * test.
 */
package com.quadabex.music.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import com.kyleduo.switchbutton.SwitchButton;
import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settingfile", Context.MODE_PRIVATE);

    private SettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("isStartedfromLibrary", 1);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Flipping from the loaded state means switches that start on, such as drag-and-drop,
     * fullscreen and default equalizer, end up off, and those that start off end up on.
     */
    private SwitchButton flip(SettingActivity activity, int id) {
        SwitchButton button = activity.findViewById(id);
        button.setChecked(!button.isChecked());
        return button;
    }

    @Test
    public void switchesAreStoredUnderTheKeysTheirReadersUse() {
        SettingActivity activity = open();
        SeekBar shakeBar = activity.findViewById(R.id.seekbar_shake);
        // The shake bar is expected disabled until the shake switch is turned on.
        assertFalse(shakeBar.isEnabled());
        flip(activity, R.id.switch_shake);
        assertTrue(shakeBar.isEnabled());
        // Progress 12 is expected to be stored as 17 under shakeSensitivity and shown as 12 again
        // by the reopened screen, so the bar's progress and the stored value are converted in both
        // directions.
        shakeBar.setProgress(12);
        flip(activity, R.id.switch_pause);
        flip(activity, R.id.switch_dragndrop);
        flip(activity, R.id.switch_scrollvibrate);
        flip(activity, R.id.switch_fullscreen);
        flip(activity, R.id.switch_default_equalizer);

        assertEquals(1, prefs.getInt("isShake", 0));
        assertEquals(17, prefs.getInt("shakeSensitivity", 10));
        assertEquals(1, prefs.getInt("isPause", 0));
        assertEquals(0, prefs.getInt("isDragenabled", 1));
        assertEquals(1, prefs.getInt("isScrollVibrate", 0));
        assertEquals(0, prefs.getInt("isFullscreen", 1));
        // The default-equalizer choice is read back through SharedPrefManager rather than a raw
        // key.
        assertFalse(SharedPrefManager.isEqualizerSelected());

        // A fresh instance must load the stored values back into its switches and bar.
        SettingActivity again = open();
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_shake)).isChecked());
        assertEquals(12, ((SeekBar) again.findViewById(R.id.seekbar_shake)).getProgress());
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_dragndrop)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_default_equalizer)).isChecked());
    }

    @Test
    public void entriesOpenThemesLayoutsAndAbout() {
        SettingActivity activity = open();
        // Parallel arrays of entry ids and the activities they are expected to start, checked in
        // order.
        int[] entries = {R.id.linearLayout_btn_skin, R.id.linear_nowplaying_screen, R.id.linearLayout_btn_about_us};
        Class<?>[] screens = {ThemesActivity.class, SelectNowScreenActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void removeAdsFindsNoStoreAndStaysUnpaid() {
        SettingActivity activity = open();
        View removeAds = activity.findViewById(R.id.linearLayout_btn_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        // After the tap and an idle the test expects isPurchased still 0 and the entry still
        // visible.
        removeAds.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("isPurchased", 0));
        assertEquals(View.VISIBLE, removeAds.getVisibility());
    }

    @Test
    public void paidUsersGetNoRemoveAdsButton() {
        // Committed before open() so the hidden state is decided from the stored flag.
        prefs.edit().putInt("isPurchased", 1).commit();
        assertEquals(View.GONE, open().findViewById(R.id.linearLayout_btn_remove_ads).getVisibility());
    }
}
