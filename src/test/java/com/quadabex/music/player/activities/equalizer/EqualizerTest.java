/*
 * Drives the equalizer screen, its splash and the settings switch against a real PlaybackService.
 * Results are read from both the service's static EqualizerHelper effects and the "settingfile"
 * preferences. setUp creates the service before each test, so its effects exist when the activity
 * opens, and tearDown destroys it; the restart test swaps in a new service through the shared
 * static controller. The static helpers are shared with EqualizerRulesTest, and both classes
 * install ShadowBandEqualizer so each slider frequency resolves to its own band.
 */
package com.quadabex.music.player.activities.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.customview.seekbar.VerticalSeekBar;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Optional;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * One test per job of the equalizer screen, on the effects the playback service keeps on its
 * player's audio session, and the settings switch that hands the job to the system's equalizer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.ShadowBandEqualizer.class)
public class EqualizerTest {

    /** The frequencies the sliders ask the equalizer for, 50 Hz up to the top slider. */
    static final int[] FREQUENCIES = {50000, 130000, 320000, 800000, 2000000, 5000000, 9000000};

    /**
     * This is static so EqualizerRulesTest can create and destroy it too, and so a test can
     * replace it to act out a restart.
     */
    static ServiceController<PlaybackService> service;

    /**
     * The audiofx shadow knows no band for a frequency; this one answers the index of the
     * frequency in FREQUENCIES, so each slider has a band of its own.
     */
    @Implements(Equalizer.class)
    public static class ShadowBandEqualizer extends ShadowEqualizer {
        /**
         * Only an 8-byte query whose first int is PARAM_GET_BAND is answered here. Its second int
         * is the frequency in millihertz, the unit Equalizer.getBand takes.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The buffer is duplicated so that setting native byte order does not change the
            // caller's buffer.
            ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
            if (p.limit() == 8 && p.getInt(0) == Equalizer.PARAM_GET_BAND) {
                // binarySearch needs FREQUENCIES in ascending order, which it is. For example,
                // 5000000 gives band 5, while 1000 is not in the table and gives -1.
                short band = (short) Arrays.binarySearch(FREQUENCIES, p.getInt(4));
                // The band goes back as two bytes built with AudioEffect's own short-to-bytes
                // helper.
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray(band)));
            }
            // Every other parameter query falls through to the standard shadow.
            return super.getDefaultParameter(parameter);
        }
    }

    @Before
    public void setUp() {
        // Background work of the screen's AsyncTasks runs at once; their results still go
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(PlaybackService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves the band through ShadowBandEqualizer and reads its level in millibels from the
     * service's equalizer, so it checks the session's effect rather than the screen's labels.
     */
    static int level(int frequency) {
        Equalizer equalizer = PlaybackService.equalizer.getEqualizer();
        return equalizer.getBandLevel(equalizer.getBand(frequency));
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same file and mode the screens use.
        return app().getSharedPreferences("settingfile", 0);
    }

    static void idle() {
        // Runs everything already due on the main looper, including AsyncTask results posted back
        // from the inline executor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EqualizerActivity open() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // Idling here lets the screen's load tasks deliver their results before a test reads the
        // sliders or spinners.
        idle();
        return activity;
    }

    /** Moves a band slider to the given position: touch, the slider's own move, release. */
    static void move(VerticalSeekBar bar, int progress) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The progress is set between the down and up events, so the slider's listener sees the
        // change inside a touch, as a drag would deliver it.
        bar.setProgressAndThumb(progress);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling lets posted work from the release run, such as applying and saving the level.
        idle();
    }

    /**
     * Types the name into the newest popup and presses OK. The popup is returned so callers can
     * check whether it closed; it stays showing when the name is refused.
     */
    static PopupWindow savePresetPopup(EqualizerActivity activity, String name) {
        activity.saveAsPresetButton.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.new_preset_name_text_field)).setText(name);
        popup.getContentView().findViewById(R.id.imageButton_ok).performClick();
        return popup;
    }

    @Test
    public void splashOpensEqualizerScreen() {
        EqualizerSplashActivity splash = Robolectric.buildActivity(EqualizerSplashActivity.class).setup().get();
        // Running exactly the splash delay is enough for the posted start of the equalizer screen
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EqualizerSplashActivity.splashDelayMillis));
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsSwitchPicksTheSystemEqualizerForTheNowPlayingMenu() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch starts checked. Unchecking it sends the now-playing menu to the system panel
        // instead of the app's screen.
        assertTrue(settings.isequalizerswitch.isChecked());
        settings.isequalizerswitch.setChecked(false);

        ScreenLayout1 nowPlaying = Robolectric.buildActivity(ScreenLayout1.class).setup().get();
        nowPlaying.equalizerItem.performClick();
        ShadowActivity.IntentForResult panel = shadowOf(nowPlaying).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.intent.getAction());
        // The panel must be given the service player's own audio session id, so it acts on the
        // sound being played.
        assertEquals(PlaybackService.mediaPlayer.getAudioSessionId(), panel.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void movingBandSetsItsLevelOnSessionAndSavesIt() {
        EqualizerActivity activity = open();
        move(activity.seekBar800Hz, 20);
        // Position 20 is (20 - 16) * 100 = 400 millibels; the 50 Hz band, left alone, stays at 0.
        assertEquals(400, level(800000));
        assertEquals(0, level(50000));
        assertEquals("+4 dB", activity.gain800HzText.getText().toString());
        assertEquals(20, prefs().getInt("eq_800_hz", -1));
        // A band moved by hand leaves the preset for "Current".
        assertEquals(0, prefs().getInt("eq_preset", -1));
    }

    @Test
    public void dialsAndReverbReachSessionAndPrefs() {
        EqualizerActivity activity = open();
        // Setting progress does not end a touch, so each dial's stop-tracking handler is called
        // directly, as a release would be.
        activity.bassBoostSeekBar.setProgress(600);
        activity.bassBoostListener.onStopTrackingTouch(activity.bassBoostSeekBar);
        activity.virtualizerSeekBar.setProgress(300);
        activity.virtualizerListener.onStopTrackingTouch(activity.virtualizerSeekBar);
        activity.loudnessSeekBar.setProgress(200);
        activity.loudnessListener.onStopTrackingTouch(activity.loudnessSeekBar);
        // Spinner position 5 is expected to become PRESET_SMALLROOM, and position 6 PRESET_PLATE
        // in the restart test, so spinner positions are not the preset constants themselves.
        activity.reverbSpinner.setSelection(5);
        // Idling lets the spinner's posted selection callback run before the checks.
        idle();

        EqualizerHelper effects = PlaybackService.equalizer;
        assertEquals(600, effects.getBassBoost().getRoundedStrength());
        assertEquals(300, effects.getVirtualizer().getRoundedStrength());
        // The loudness target gain is compared as a float with no tolerance.
        assertEquals(200f, effects.getLoudnessEnhancer().getTargetGain(), 0f);
        assertEquals(PresetReverb.PRESET_SMALLROOM, effects.getPresetReverb().getPreset());
        assertEquals(600, prefs().getInt("eq_bass_boost", -1));
        assertEquals(300, prefs().getInt("eq_virtualizer", -1));
        assertEquals(200, prefs().getInt("eq_loudness", -1));
        assertEquals(5, prefs().getInt("eq_reverb", -1));
    }

    @Test
    public void pickingPresetLoadsItsBands() {
        EqualizerActivity activity = open();
        activity.loadPresetButton.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        Spinner presets = (Spinner) popup.getContentView().findViewById(R.id.preset_spinner);
        // The screen's own preset spinner still lists every preset while the popup is open.
        assertEquals(activity.presetNames.size(), activity.presetSpinner.getAdapter().getCount());
        // A preset's index in presetNames is what gets stored as eq_preset.
        int rock = activity.presetNames.indexOf("Rock");
        presets.setSelection(rock);
        idle();
        popup.getContentView().findViewById(R.id.imageButton_ok).performClick();

        assertFalse(popup.isShowing());
        // Rock: 24, 21, 10, 8, 13, 25, 26.
        assertEquals(800, level(50000));
        assertEquals(-600, level(320000));
        assertEquals(10, activity.seekBar320Hz.getProgress());
        // The top band's value 26 is stored under the eq_12500_hz key.
        assertEquals(26, prefs().getInt("eq_12500_hz", -1));
        assertEquals(rock, prefs().getInt("eq_preset", -1));
    }

    @Test
    public void savingPresetStoresCurrentBands() {
        EqualizerActivity activity = open();
        // Only 50 Hz is moved, to 25, so the saved row must hold 25 there and flat 16 at 130 Hz.
        move(activity.seekBar50Hz, 25);
        PopupWindow popup = savePresetPopup(activity, "Mine");

        assertFalse(popup.isShowing());
        Cursor c = new DBhelper(app()).getReadableDatabase().rawQuery(
                "select eq_50_hz, eq_130_hz, counter from EqualizerPresetsTable where preset_name = ?", new String[]{"Mine"});
        assertTrue(c.moveToFirst());
        assertEquals(25, c.getInt(0));
        assertEquals(16, c.getInt(1));
        // The new row gets counter 14.
        assertEquals(14, c.getInt(2));
        c.close();
    }

    @Test
    public void resetPutsEverythingBackToFlat() {
        EqualizerActivity activity = open();
        move(activity.seekBar2kHz, 30);
        activity.bassBoostSeekBar.setProgress(700);
        activity.bassBoostListener.onStopTrackingTouch(activity.bassBoostSeekBar);

        activity.resetAllButton.performClick();
        idle();
        assertEquals(0, level(2000000));
        assertEquals(0, PlaybackService.equalizer.getBassBoost().getRoundedStrength());
        // Flat means slider value 16 in the preferences and 0 millibels at the session.
        assertEquals(16, prefs().getInt("eq_2000_hz", -1));
        assertEquals(0, prefs().getInt("eq_bass_boost", -1));
        assertEquals("Flat", activity.presetSpinner.getSelectedItem());
    }

    @Test
    public void storedSettingsAreAppliedAgainAfterRestart() {
        EqualizerActivity activity = open();
        move(activity.seekBar130Hz, 5);
        activity.bassBoostSeekBar.setProgress(450);
        activity.bassBoostListener.onStopTrackingTouch(activity.bassBoostSeekBar);
        activity.reverbSpinner.setSelection(6);
        idle();

        // Destroying and recreating the service acts out an app restart, so the levels checked
        // next can only come from what was stored.
        service.destroy();
        service = Robolectric.buildService(PlaybackService.class).create();
        // Slider 5 on 130 Hz is (5 - 16) * 100 = -1100 millibels.
        assertEquals(-1100, level(130000));
        assertEquals(450, PlaybackService.equalizer.getBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_PLATE, PlaybackService.equalizer.getPresetReverb().getPreset());
    }
}
