/*
 * Checks equalizer rules using EqualizerTest's helpers and band shadow. It covers how a slider
 * position maps to millibels and a dB label, that a taken or empty preset name changes nothing,
 * and that opening the screen shows stored settings without writing them. Each test gets a freshly
 * created PlaybackService through the shared static EqualizerTest.service, because the levels read
 * back live on the service's equalizer; tearDown destroys it.
 */
package com.quadabex.music.player.activities.equalizer;

import static com.quadabex.music.player.activities.equalizer.EqualizerTest.app;
import static com.quadabex.music.player.activities.equalizer.EqualizerTest.savePresetPopup;
import static com.quadabex.music.player.activities.equalizer.EqualizerTest.level;
import static com.quadabex.music.player.activities.equalizer.EqualizerTest.open;
import static com.quadabex.music.player.activities.equalizer.EqualizerTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.PopupWindow;

import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The rules the equalizer jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.ShadowBandEqualizer.class)
public class EqualizerRulesTest {

    @Before
    public void setUp() {
        // Background work of the screen's AsyncTasks runs inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EqualizerTest.service = Robolectric.buildService(PlaybackService.class).create();
    }

    @After
    public void tearDown() {
        EqualizerTest.service.destroy();
    }

    @Test
    public void seekValueMapsToMillibelsAndLabel() {
        EqualizerActivity activity = open();
        // Each pair is a slider position and the expected millibels: 16 is 0, and each step is 100
        // (17 is 100, 31 is 1500). Positions 1 and 0 both give -1500, so the lowest position is
        // held at the range floor.
        int[][] cases = {{0, -1500}, {1, -1500}, {15, -100}, {16, 0}, {17, 100}, {31, 1500}};
        for (int[] c : cases) {
            // Calling the listener with fromUser true applies the position without any touch
            // events.
            activity.seekListener5kHz.onProgressChanged(activity.seekBar5kHz, c[0], true);
            assertEquals(c[1], level(5000000));
            // The label is millibels divided by 100 in integer division, with a plus sign only
            // above zero: 1500 gives "+15 dB", -100 gives "-1 dB", 0 gives "0 dB".
            assertEquals((c[1] > 0 ? "+" : "") + c[1] / 100 + " dB", activity.gain5kHzText.getText().toString());
        }
    }

    @Test
    public void savingUnderTakenNameKeepsTheExistingPreset() {
        EqualizerActivity activity = open();
        savePresetPopup(activity, "Rock");

        Cursor c = new DBhelper(app()).getReadableDatabase().rawQuery(
                "select eq_50_hz, counter from EqualizerPresetsTable where preset_name = ?", new String[]{"Rock"});
        // Only one row named Rock must exist, and it keeps its 50 Hz value of 24 and counter 12,
        // so the save neither added a row nor overwrote this one.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(24, c.getInt(0));
        assertEquals(12, c.getInt(1));
        c.close();
    }

    @Test
    public void emptyPresetNameIsRefused() {
        EqualizerActivity activity = open();
        PopupWindow popup = savePresetPopup(activity, "");

        // An empty name keeps the popup open.
        assertTrue(popup.isShowing());
        // The preset list keeps its starting size of 14, so no row was added.
        assertEquals(14, activity.loadPresetNames(app()).size());
    }

    @Test
    public void openingShowsStoredSettingsWithoutChangingThem() {
        // Preset 0 is "Current", and 20 on the 50 Hz slider is 4 steps above 16, so the label
        // reads "+4 dB".
        prefs().edit().putInt("eq_reverb", 3).putInt("eq_preset", 0).putInt("eq_50_hz", 20).commit();
        EqualizerActivity activity = open();
        assertEquals(3, activity.reverbSpinner.getSelectedItemPosition());
        assertEquals("Current", activity.presetSpinner.getSelectedItem());
        assertEquals("+4 dB", activity.gain50HzText.getText().toString());
        // Reading the stored values back shows that opening the screen did not rewrite them.
        assertEquals(3, prefs().getInt("eq_reverb", -1));
        assertEquals(0, prefs().getInt("eq_preset", -1));
        assertEquals(20, prefs().getInt("eq_50_hz", -1));
    }
}
