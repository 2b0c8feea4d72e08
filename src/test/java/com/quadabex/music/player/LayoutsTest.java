/*
 * Inflates every layout in R.layout under AppTheme, one at a time, and stops at the first one that
 * throws.
 */
package com.quadabex.music.player;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Every layout of the program inflates with the app theme, its custom and library views included.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each public static field of R.layout holds a layout id, read through reflection with a
        // null instance.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // Attaching to a fresh FrameLayout gives the layout params a parent and lets
                // layouts whose root is a merge tag inflate.
                assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(context), true));
            } catch (RuntimeException e) {
                throw new AssertionError("R.layout." + layout.getName(), e);
            }
        }
    }
}
