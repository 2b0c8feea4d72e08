package com.quadabex.music.player.activities.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.audiofx.AudioEffect;

import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.services.PlaybackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The ways into the equalizer: the library's and the now-playing screen's menu, and the settings
 * switch that picks the in-app or the system equalizer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EqualizerRouteTest {

    @Before
    public void setUp() {
        EqualizerTest.service = Robolectric.buildService(PlaybackService.class).create();
    }

    @After
    public void tearDown() {
        EqualizerTest.service.destroy();
    }

    @Test
    public void libraryMenuOpensEqualizer() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        library.equalizerItem.performClick();
        assertEquals(EqualizerSplashActivity.class.getName(),
                shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nowPlayingMenuOpensEqualizer() {
        ScreenLayout1 nowPlaying = Robolectric.buildActivity(ScreenLayout1.class).setup().get();
        nowPlaying.equalizerItem.performClick();
        assertEquals(EqualizerSplashActivity.class.getName(),
                shadowOf(nowPlaying).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchPicksSystemEqualizer() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.isequalizerswitch.isChecked());
        settings.isequalizerswitch.setChecked(false);

        ScreenLayout1 nowPlaying = Robolectric.buildActivity(ScreenLayout1.class).setup().get();
        nowPlaying.equalizerItem.performClick();
        ShadowActivity.IntentForResult panel = shadowOf(nowPlaying).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.intent.getAction());
        assertEquals(PlaybackService.mediaPlayer.getAudioSessionId(),
                panel.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }
}
