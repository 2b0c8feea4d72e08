package com.quadabex.music.player.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadabex.music.player.firebase.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeatBoxAppTest {

    @Test
    public void appStartsWithAudienceNetworkOffAndLogsEvents() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BeatBoxApp);
        assertEquals("false", RemoteConfig.getConfigString(RemoteConfig.FACEBOOK_AUDIENCE_KEY));
        assertEquals("none", RemoteConfig.getConfigString("crosspromotion"));
        BeatBoxApp.logEvent("Reside Menu Item", "Item", "Themes");
    }
}
