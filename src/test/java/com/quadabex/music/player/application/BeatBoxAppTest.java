package com.quadabex.music.player.application;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeatBoxAppTest {

    @Test
    public void appStartsAndLogsEvents() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BeatBoxApp);
        BeatBoxApp.logEvent("Reside Menu Item", "Item", "Themes");
    }
}
