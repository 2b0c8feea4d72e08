/*
 * Drives the library screen over a two-song library registered in setup: tab titles and the
 * ticker, side-menu entries and the screens they start, toolbar search, share and refresh, and the
 * back-press rating popup. Every test builds the activity through open(), which also advances the
 * main looper so work posted with a delay during startup has run. Started activities are popped
 * one at a time through next(), so each click is followed by its own next() call to keep intents
 * and expectations in step. The paid state comes from the isPurchased int in settingfile and is
 * written before open().
 */
package com.quadabex.music.player.activities;

import static com.quadabex.music.player.services.TestLibrary.drain;
import static com.quadabex.music.player.services.TestLibrary.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.equalizer.EqualizerSplashActivity;
import com.quadabex.music.player.cloudshare.CloudShareActivity;
import com.quadabex.music.player.services.TestLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void library() throws Exception {
        // The two songs differ in every field, so the albums tab below is expected to count 2
        // rows.
        song("Blue", "Alpha", "Ann", "Jazz", 3000);
        song("Red", "Gamma", "Bob", "Rock", 3000);
        TestLibrary.start();
    }

    private LibraryActivity open() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Advances the main looper by 1100 ms so messages posted with delays up to that length
        // during setup run before the test looks at the screen.
        idle(1100);
        return activity;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next started intent and reduces it to a string: explicit intents give their target
     * class name, while an implicit one such as the store link has no component and gives its data
     * URI, so both kinds compare with assertEquals. Nothing started means a NullPointerException
     * here.
     */
    private String next(LibraryActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void sixTabsAndTheSideMenuOfAnUnpaidUser() {
        LibraryActivity activity = open();
        // Every title but the last carries a trailing space, and the assert compares them exactly.
        String[] tabs = {"Playlist ", "Artist ", "Songs ", "Albums ", "Genres ", "Folders"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], activity.pagerAdapter.getPageTitle(i));
        }
        // Selecting page 3 is expected to copy that page's title, trailing space included, into
        // the ticker.
        activity.viewPager.setCurrentItem(3);
        assertEquals("Albums ", activity.tickerView.getText());
        // An unpaid user gets the more-apps entry; the remote config's defaults give no invite
        // entry, no banner, no ad rows.
        assertNotNull(activity.moreAppsItem.getParent());
        assertNull(activity.inviteItem.getParent());
        assertEquals(View.GONE, LibraryActivity.adContainer.getVisibility());
        RecyclerView albums = activity.pagerAdapter.getItem(3).getView().findViewById(R.id.recyclerview_album);
        assertEquals(2, albums.getAdapter().getItemCount());

        // Items and expected targets are parallel arrays; rate, the last one, starts an implicit
        // store link, which next() returns as its data string.
        View[] items = {activity.themesItem, activity.equalizerItem, activity.settingsItem, activity.aboutItem, activity.rateItem};
        String[] screens = {ThemesActivity.class.getName(), EqualizerSplashActivity.class.getName(), SettingActivity.class.getName(),
                AboutActivity.class.getName(), "market://details?id=" + app.getPackageName()};
        for (int i = 0; i < items.length; i++) {
            items[i].performClick();
            assertEquals(screens[i], next(activity));
        }
    }

    @Test
    public void paidUsersGetNoMoreAppsEntry() {
        // Written synchronously with commit() before open(), so the flag is already stored when
        // the activity is set up.
        app.getSharedPreferences("settingfile", 0).edit().putInt("isPurchased", 1).commit();
        assertNull(open().moreAppsItem.getParent());
    }

    @Test
    public void toolbarSearchShareAndRefresh() throws Exception {
        LibraryActivity activity = open();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_library)).getMenu();
        // performIdentifierAction runs the item's action as a tap would, without showing the menu.
        menu.performIdentifierAction(R.id.menu_search, 0);
        assertEquals(SearchActivity.class.getName(), next(activity));
        menu.performIdentifierAction(R.id.menu_share, 0);
        assertEquals(CloudShareActivity.class.getName(), next(activity));
        // With no active network the same share action is expected to show the connection toast
        // instead of starting a screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.performIdentifierAction(R.id.menu_share, 0);
        assertEquals(app.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());

        // A third song added after the screen opened is expected to appear only after the refresh
        // action; drain and 2000 ms of looper time run before the songs list is counted.
        song("Green", "Delta", "Cid", "Pop", 3000);
        menu.findItem(R.id.menu_refresh).getActionView().performClick();
        drain();
        idle(2000);
        RecyclerView songs = activity.pagerAdapter.getItem(2).getView().findViewById(R.id.recyclerview_all_song);
        assertEquals(3, songs.getAdapter().getItemCount());
        // The pager is expected back at full opacity once the refresh is over.
        assertEquals(1f, activity.viewPager.getAlpha(), 0f);
    }

    /**
     * Start counts carry over between the three activities in one test: the first back press goes
     * straight home, the second start shows the rating popup after 500 ms, and once rate-now has
     * stored isRated as 1 the third back press goes home again.
     */
    @Test
    public void backShowsTheRatingPopupFromTheSecondStartAndRateNowOpensTheStore() {
        LibraryActivity first = open();
        first.onBackPressed();
        assertTrue(shadowOf(first).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        LibraryActivity second = open();
        second.onBackPressed();
        idle(500);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.button_rate_now).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(second));
        assertEquals(1, app.getSharedPreferences("settingfile", 0).getInt("isRated", 0));

        LibraryActivity third = open();
        third.onBackPressed();
        assertTrue(shadowOf(third).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
