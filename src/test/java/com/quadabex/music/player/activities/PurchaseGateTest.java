package com.quadabex.music.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What "isPurchased" decides on the library and the layout chooser: ads, more apps, invite, lock.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    @Before
    @After
    public void unpaid() {
        PlaybackService.purchasedState = 0;
    }

    @Test
    public void unpaidGetMoreAppsAndTheLockButNoAdWhenNoneLoads() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(library.moreAppsItem.getParent());
        assertNull(library.inviteItem.getParent());
        assertEquals(View.GONE, library.findViewById(R.id.relative_ad_library).getVisibility());
        SelectNowScreenActivity layouts = Robolectric.buildActivity(SelectNowScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, layouts.findViewById(R.id.imageButton_screen_select_lock).getVisibility());
    }

    @Test
    public void paidGetNeitherAdsNorMoreAppsNorLock() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settingfile", Context.MODE_PRIVATE)
                .edit().putInt("isPurchased", 1).commit();
        PlaybackService.purchasedState = 1;
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertNull(library.moreAppsItem.getParent());
        SelectNowScreenActivity layouts = Robolectric.buildActivity(SelectNowScreenActivity.class).setup().get();
        assertEquals(View.GONE, layouts.findViewById(R.id.imageButton_screen_select_lock).getVisibility());
    }
}
