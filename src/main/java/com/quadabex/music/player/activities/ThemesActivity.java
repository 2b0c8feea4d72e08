/*
 * Lets the user choose a background theme for the player: one of nine bundled drawables, or a
 * cropped image from the gallery. The choice is stored in the "settingfile" preferences under
 * "isSkin", plus "isCustomTheme" for a custom image. onCreate fills the preview buttons, applies
 * the saved background and gives each theme button a listener that shares one preferences Editor.
 * A custom image goes through three steps. The permission result calls Crop.pickImage. The pick
 * result starts a 6:8 crop into a cache file. The crop result is re-encoded as JPEG into external
 * storage and shown as the background here and on other screens.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadabex.music.player.R;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.SkinButton9Listener;
import com.quadabex.propack.GalleryButtonListener;
import com.quadabex.propack.ThemesCloseListener;
import com.quadabex.propack.PurpleThemeListener;
import com.quadabex.propack.GreenThemeListener;
import com.quadabex.propack.SkinButton3Listener;
import com.quadabex.propack.SkinButton4Listener;
import com.quadabex.propack.SkinButton5Listener;
import com.quadabex.propack.SkinButton6Listener;
import com.quadabex.propack.ThemeSkinClickListener;
import com.quadabex.propack.ThemeSkinClickListener2;
import com.quadabex.propack.DebugLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ThemesActivity extends BeatboxActivity {
    /**
     * Set true in onCreate and false in onDestroy, so it tells whether a themes screen is
     * currently alive.
     */
    public static Boolean active = false;
    public ImageView background;
    /**
     * Holds the instance from the latest onCreate; onRequestPermissionsResult passes it to Crop.pickImage.
     */
    public static Activity activity;
    public ImageButton purpleButton;
    public ImageButton greenButton;
    public ImageButton skinButton3;
    public ImageButton skinButton4;
    public ImageButton skinButton5;
    public ImageButton skinButton6;
    public ImageButton skinButton7;
    public ImageButton skinButton8;
    public ImageButton skinButton9;
    public ImageButton galleryButton;
    public Toolbar toolbar;

    /**
     * This field and popupWindow are filled and read only through the static accessors below;
     * nothing in this class assigns them directly.
     */
    public LayoutInflater layoutInflater;
    public PopupWindow popupWindow;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two Crop request codes. REQUEST_PICK means an image was chosen and chains into a
        // crop. REQUEST_CROP means the crop finished and saves the result as the custom theme.
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // Cropped themes are kept under beatbox/beatbox_theme on external storage; mkdirs
                // does nothing when the folder already exists.
                File root = new File(Environment.getExternalStorageDirectory() + "/beatbox/beatbox_theme/");
                root.mkdirs();
                // The name uses whole seconds, so e.g. 12345678 ms gives beatbox_theme_12345, and
                // two crops saved within the same second map to the same file.
                Long tsLong = System.currentTimeMillis()/1000;
                String ts = tsLong.toString();
                File sdImageMainDirectory = new File(root,  "beatbox_theme_"+ ts);

                //create file if not exists
                try {
                    // createNewFile returns false without error if the file exists; a failure here
                    // is ignored because the length check below decides whether anything is
                    // written.
                    sdImageMainDirectory.createNewFile();
                } catch (IOException e) {
                }

                FileOutputStream outputStream = null;
                try {
                    // Writes only into an empty file: a freshly created file has length 0, while
                    // an existing non-empty file with the same name is left untouched and no
                    // preference changes.
                    if(sdImageMainDirectory.length() <= 0) {
                        // Crop puts the cropped image's URI in the "output" extra; here it is the
                        // cache file chosen in the REQUEST_PICK branch.
                        Uri resultUri = data.getParcelableExtra("output");
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        if (bitmap != null) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Re-encodes the bitmap as JPEG at quality 100 into memory first, then
                            // writes all the bytes to the theme file in one call.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            outputStream = new FileOutputStream(sdImageMainDirectory);
                            outputStream.write(bos.toByteArray());

                            getApplicationContext().getContentResolver();
                            sdImageMainDirectory.getAbsolutePath();
                            sdImageMainDirectory.getName();

                            // The stream is closed before the preference points at the file, so
                            // anything reading "isCustomTheme" afterwards finds a fully written
                            // image.
                            outputStream.flush();
                            outputStream.close();
                            SharedPreferences.Editor themeEditor = getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit();
                            themeEditor.putInt("isSkin", 100); // 100 means custom theme
                            // Stores the absolute path, which onCreate reads back when isSkin is
                            // 100.
                            themeEditor.putString("isCustomTheme", sdImageMainDirectory.getAbsolutePath());
                            themeEditor.apply();
                            try {
                                // LibraryActivity.resideMenu may be null when that screen is not
                                // open; the catch keeps that from undoing the saved preference.
                                Glide.with(ThemesActivity.this).load(sdImageMainDirectory.getAbsolutePath()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                                LibraryActivity.resideMenu.setBackground(sdImageMainDirectory.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Also refreshes the settings screen's background; any exception there
                            // is swallowed so the new theme stays saved.
                            try {
                                Glide.with(getApplicationContext()).load(sdImageMainDirectory.getAbsolutePath()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(SettingActivity.background);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (IOException e) {
                    // Reading the bitmap or writing the file failed. The preferences are
                    // unchanged, because they are written only after a successful write and close.
                    e.printStackTrace();
                    Toast.makeText(this, "Could not save theme", Toast.LENGTH_SHORT).show();
                } finally {
                    // Closes the stream if an exception left it open; on the success path it was
                    // already closed, and closing a FileOutputStream again has no effect.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                // On a crop error the library passes a Throwable in the "error" extra; its message
                // is shown.
                Toast.makeText(this, ((Throwable) data.getSerializableExtra("error")).getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // Every crop targets the same cache file "cropped", which the REQUEST_CROP branch then
            // copies to external storage.
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
            Uri src = data.getData();
            Crop crop = Crop.of(src, destination);
            // Fixes the crop to a 6:8 (3:4) portrait shape; start returns its result to
            // onActivityResult with REQUEST_CROP.
            crop.withAspect(6, 8)
                    .start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_select);

        Context context = getApplicationContext();
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.relativeLayout_back);
        background = (ImageView) findViewById(R.id.background);
        purpleButton = (ImageButton) findViewById(R.id.imageButton_purple);
        greenButton = (ImageButton) findViewById(R.id.imageButton_green);
        skinButton3 = (ImageButton) findViewById(R.id.imageButton_3);
        skinButton4 = (ImageButton) findViewById(R.id.imageButton_4);
        skinButton5 = (ImageButton) findViewById(R.id.imageButton_5);
        skinButton6 = (ImageButton) findViewById(R.id.imageButton_6);
        skinButton7 = (ImageButton) findViewById(R.id.imageButton_7);
        skinButton8 = (ImageButton) findViewById(R.id.imageButton_8);
        skinButton9 = (ImageButton) findViewById(R.id.imageButton_9);
        galleryButton = (ImageButton) findViewById(R.id.imageButton_gallery);

        // Kept static so onRequestPermissionsResult and code without a reference can reach the
        // latest instance; onDestroy clears it only if it still points here.
        activity = ThemesActivity.this;

        active = true;

        // Previews for the nine bundled themes; DiskCacheStrategy.NONE keeps Glide from writing
        // them to its disk cache.
        Glide.with(this).load(R.drawable.background7).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(purpleButton);
        Glide.with(this).load(R.drawable.background11).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(greenButton);
        Glide.with(this).load(R.drawable.background14).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton3);
        Glide.with(this).load(R.drawable.background13).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton4);
        Glide.with(this).load(R.drawable.background15).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton5);
        Glide.with(this).load(R.drawable.background16).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton6);
        Glide.with(this).load(R.drawable.background17).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton7);
        Glide.with(this).load(R.drawable.background18).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton8);
        Glide.with(this).load(R.drawable.background19).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton9);

        final SharedPreferences sharedPref = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // A stored 1, also the default, hides the status bar. Any other value makes it translucent
        // on KitKat and later, and leaves it unchanged below that.
        final int shouldFullScreen = StringHelper.getInt(sharedPref, "isFullscreen", 1);
        if(shouldFullScreen == 1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // The skin number picks the background. 0, 1 and 3 to 9 map to bundled drawables and 100
        // to the saved custom image. An unset value defaults to 9 (background19). Any other number
        // leaves the layout's own background.
        final Integer currentSkin = sharedPref.getInt("isSkin", 9);

        if (currentSkin == 1) {
            DebugLog.loadDrawable(R.drawable.background7, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 0) {
            DebugLog.loadDrawable(R.drawable.background11, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 3) {
            DebugLog.loadDrawable(R.drawable.background14, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 4) {
            DebugLog.loadDrawable(R.drawable.background13, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 5) {
            DebugLog.loadDrawable(R.drawable.background15, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 6) {
            DebugLog.loadDrawable(R.drawable.background16, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 7) {
            DebugLog.loadDrawable(R.drawable.background17, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 8) {
            DebugLog.loadDrawable(R.drawable.background18, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if (currentSkin == 9) {
            DebugLog.loadDrawable(R.drawable.background19, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if (currentSkin == 100) {
            final String customTheme = sharedPref.getString("isCustomTheme", null);
            File file = new File(customTheme);
            // Size is counted in whole kilobytes, so a file under 1024 bytes (e.g. 800 bytes gives
            // 0) or a missing file (length 0) falls back to background11.
            Integer file_size = Integer.parseInt(String.valueOf(file.length()/1024));
            if (file_size > 0) {
                Glide.with(this).load(customTheme).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            } else {
                DebugLog.loadDrawable(R.drawable.background11, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }


        toolbar = (Toolbar)findViewById(R.id.toolbar_skin);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ThemesCloseListener(this));

        // One Editor instance is handed to all nine theme listeners, so any changes they make
        // gather in the same pending edit.
        final SharedPreferences.Editor editor = sharedPref.edit();

        purpleButton.setOnClickListener(new PurpleThemeListener(this, editor));

        greenButton.setOnClickListener(new GreenThemeListener(this, editor));

        skinButton3.setOnClickListener(new SkinButton3Listener(this, editor));

        skinButton4.setOnClickListener(new SkinButton4Listener(this, editor));

        skinButton5.setOnClickListener(new SkinButton5Listener(this, editor));

        skinButton6.setOnClickListener(new SkinButton6Listener(this, editor));

        skinButton7.setOnClickListener(new ThemeSkinClickListener(this, editor));

        skinButton8.setOnClickListener(new ThemeSkinClickListener2(this, editor));

        skinButton9.setOnClickListener(new SkinButton9Listener(this, editor));

        // The gallery button gets no Editor; the custom-theme preferences are written in
        // onActivityResult instead.
        galleryButton.setOnClickListener(new GalleryButtonListener(this));

    }

    /**
     * These static accessors reach the inflater, popup and background fields through an explicit
     * instance; the setters return the value given so a call can sit inside an expression.
     */
    public static LayoutInflater setLayoutInflater(ThemesActivity themesActivity, LayoutInflater layoutInflater) {
        themesActivity.layoutInflater = layoutInflater;
        return layoutInflater;
    }

    public static PopupWindow setPopupWindow(ThemesActivity themesActivity, PopupWindow popupWindow) {
        themesActivity.popupWindow = popupWindow;
        return popupWindow;
    }

    public static LayoutInflater getLayoutInflater(ThemesActivity themesActivity) {
        return themesActivity.layoutInflater;
    }

    public static PopupWindow getPopupWindow(ThemesActivity themesActivity) {
        return themesActivity.popupWindow;
    }

    public static ImageView getBackground(ThemesActivity themesActivity) {
        return themesActivity.background;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Clears the static reference only if no newer instance has replaced it, so a late
        // onDestroy of an older screen cannot null out the live one.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the first requested permission was granted, opens the image picker, whose result
        // comes back to onActivityResult as REQUEST_PICK; a denial does nothing.
        if(requestCode == Constants.PERMISSION_REQUEST_CODE.intValue()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Crop.pickImage(activity);
            }
        }
    }
}
