/*
 * Checks two ways PlaybackService is reached from outside the app's screens: the
 * BeatboxWidgetProvider home-screen widget, which must show the current title and skip on its next
 * button, and a headset media-button key, which RemoteReciever turns into a service start. setUp
 * writes two songs and starts the service before every test, and tearDown destroys it. Robolectric
 * records started services instead of running them, so the media-button test hands the intent the
 * receiver started to the controller itself.
 */
package com.quadabex.music.player.services;

import static com.quadabex.music.player.services.TestLibrary.current;
import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.play;
import static com.quadabex.music.player.services.TestLibrary.song;
import static com.quadabex.music.player.services.TestLibrary.songs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.broadcastreciever.RemoteReciever;
import com.quadabex.music.player.widget.BeatboxWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/**
 * The home-screen widget and the headset's media buttons, as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndButtonsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlaybackService> controller;

    @Before
    public void setUp() throws Exception {
        song("Blue", "Alpha", "Ann", "Jazz", 1000);
        song("Blue", "Beta", "Ann", "Jazz", 1000);
        // Started here for every test, so the tests use controller directly.
        controller = TestLibrary.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void widgetShowsTheSongAndItsNextButtonSkips() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Patched before the widget exists so the service's provider-wide updates reach it.
        TestLibrary.widgetHost(widgets);
        // Binds a provider instance with the standard layout and returns its widget id.
        int id = shadowOf(widgets).createWidget(BeatboxWidgetProvider.class, R.layout.widget_standard);
        play(songs(), 0);
        assertEquals("Alpha", title(shadowOf(widgets).getViewFor(id)));
        // The system lists the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PlaybackService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The click fires the widget's next pending intent; drain then runs the work it started.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_next).performClick();
        drain();
        assertEquals("Beta", current());
        // The view is read again after the skip to show the update passed on through widgetHost.
        assertEquals("Beta", title(shadowOf(widgets).getViewFor(id)));
    }

    @Test
    public void headsetNextButtonReachesTheServiceThroughRemoteReciever() throws Exception {
        play(songs(), 0);
        // The key event arrives as the system sends a headset next press.
        new RemoteReciever().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // The intent the receiver started is only recorded, so it is delivered to the running
        // controller with startId 3.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", current());
    }

    /**
     * The widget layout uses the same title id as the notification, status_bar_track_name.
     */
    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.status_bar_track_name)).getText().toString();
    }
}
