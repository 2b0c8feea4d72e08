/*
 * Robolectric tests of the theme screen. Tapping a skin stores its number in the "settingfile"
 * preferences and sets the library's reside-menu background. The gallery button shows a purchase
 * popup to unpaid users. For paid users it runs a pick result and then a crop result, which ends
 * in a stored custom theme file. Each test that checks the background builds a LibraryActivity
 * first, because the check reads the static LibraryActivity.resideMenu.
 */
package com.quadabex.music.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {

    /**
     * These are the application's own preferences, which the screens write. The default 9 in
     * getInt makes a missing write show up as a value no assertion here expects.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settingfile", Context.MODE_PRIVATE);

    /**
     * setup() takes the screen through create, start and resume, and the live instance is
     * returned.
     */
    private ThemesActivity open() {
        return Robolectric.buildActivity(ThemesActivity.class).setup().get();
    }

    /**
     * The reside menu's first child is taken as the background image. Its shadow reports which
     * drawable resource built it, so the check compares resource ids, not pixels.
     */
    private int libraryBackground() {
        ImageView background = (ImageView) LibraryActivity.resideMenu.getChildAt(0);
        return shadowOf(background.getDrawable()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedSkinIsStoredAndShownBehindTheLibrary() {
        // The library is built before the skin is picked, so the static reside menu exists when
        // the themes screen changes it.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        open().findViewById(R.id.imageButton_3).performClick();
        // Button 3 must store skin number 3; the default 9 would show that nothing was written.
        assertEquals(3, prefs.getInt("isSkin", 9));
        assertEquals(R.drawable.background14, libraryBackground());
        // The empty library's middle shows the skin's colour.
        View screen = library.getWindow().getDecorView();
        // GraphicsMode NATIVE makes the decor view really draw into this bitmap, so the centre
        // pixel can be compared with a fixed colour.
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        assertEquals(Color.rgb(0x1f, 0x3a, 0x5d), shown.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void unpaidUsersGetThePurchasePopupNotTheGallery() {
        ThemesActivity activity = open();
        activity.findViewById(R.id.imageButton_gallery).performClick();
        // Running 300 ms of main-looper time lets any posted or delayed showing of the popup
        // happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow popup = ThemesActivity.getPopupWindow(activity);
        assertTrue(popup.isShowing());
        // No activity was started, so the gallery was never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        popup.getContentView().findViewById(R.id.button_dismiss).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void paidUsersPickCropAndGetTheirOwnBackground() throws Exception {
        // This static service field marks the user as paid, which is the case where the gallery
        // button starts a pick instead of showing the popup.
        PlaybackService.purchasedState = 1;
        // Write access to external storage is granted up front, so the flow is not held back
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        ThemesActivity activity = open();
        activity.findViewById(R.id.imageButton_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);

        // A 600 by 800 PNG in the cache directory serves as the picked image, since the pick
        // result carries only a file Uri.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen answers the pick result by starting the crop request, whose intent names an
        // output Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs, so the picked file is moved to the output path the screen asked
        // for, where a finished crop would leave it.
        picked.renameTo(new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // Skin 100 marks a custom theme, and isCustomTheme must name a non-empty image file.
        assertEquals(100, prefs.getInt("isSkin", 9));
        assertTrue(new File(prefs.getString("isCustomTheme", "")).length() > 0);
        assertNotNull(((ImageView) LibraryActivity.resideMenu.getChildAt(0)).getDrawable());
    }
}
