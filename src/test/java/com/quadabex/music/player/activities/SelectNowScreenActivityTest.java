/*
 * Tests the now-playing layout picker through real touch events, checking the value stored under
 * isScreen in settingfile and mirrored into PlaybackService.screenMode. An unpaid user can pick
 * layout 2, but a tap on layout 5 leaves the stored choice unchanged and shows a popup with the
 * Pro message and a dismiss button. A paid user sees no lock and can pick layout 5. Each test
 * starts and destroys the playback service before the picker is built.
 */
package com.quadabex.music.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectNowScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("settingfile", 0);

    /** A finger tap on the middle of the view, through the picker's window. */
    private static void tap(SelectNowScreenActivity picker, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidTapOnAProLayoutMeetsTheLockAndItsMessage() throws Exception {
        TestLibrary.start().destroy();
        SelectNowScreenActivity picker = Robolectric.buildActivity(SelectNowScreenActivity.class).setup().get();
        tap(picker, picker.findViewById(R.id.nowscreen2));
        // getInt defaults to 1, so the assert fails if the tap stored nothing.
        assertEquals(2, settings.getInt("isScreen", 1));
        assertEquals(2, PlaybackService.screenMode);

        tap(picker, picker.findViewById(R.id.nowscreen5));
        // Another 200 ms of looper time runs before the popup is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // isScreen still holds 2 from the first tap, showing the locked layout was not stored.
        assertEquals(2, settings.getInt("isScreen", 1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The message is expected as the first child of the popup's root view group.
        View message = ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals("This screen comes with the Pro version.", ((TextView) message).getText().toString());
        popup.getContentView().findViewById(R.id.button_dismiss).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void paidUsersPickAProLayout() throws Exception {
        settings.edit().putInt("isPurchased", 1).commit();
        TestLibrary.start().destroy();
        SelectNowScreenActivity picker = Robolectric.buildActivity(SelectNowScreenActivity.class).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.imageButton_screen_select_lock).getVisibility());
        tap(picker, picker.findViewById(R.id.nowscreen5));
        assertEquals(5, settings.getInt("isScreen", 1));
        assertEquals(5, PlaybackService.screenMode);
    }
}
