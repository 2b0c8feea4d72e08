/*
 * Lets the user pick the app's background skin, either one of nine bundled drawables or a cropped
 * image from the gallery. onCreate reads the "settingfile" preferences to set the window mode and
 * show the current skin, then wires the buttons. Each preset button saves an integer code under
 * "isSkin" and pushes the same drawable into this screen, into LibraryActivity's static background
 * and menu, and into Settings' static background. The gallery path runs Crop.pickImage, then
 * onActivityResult with REQUEST_PICK, then startCrop, then onActivityResult with REQUEST_CROP,
 * then saveCroppedTheme. saveCroppedTheme writes a JPEG to external storage and saves skin code
 * 100 with the file path.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadabex.music.player.MusicPlayer.MusicService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for choosing a skin; the chosen skin lives only in shared preferences and in other
 * activities' static views, not in this class.
 */
public class Skin_select extends AppCompatActivity {

    private Context appContext;

    private Toolbar toolbar;

    private RelativeLayout relativeLayoutBack;

    /**
     * Preset buttons; each shows its own drawable as a thumbnail and, when tapped, makes that
     * drawable the background and saves its code.
     */
    private ImageButton purpleButton;
    private ImageButton greenButton;
    private ImageButton skinButton3;
    private ImageButton skinButton4;
    private ImageButton skinButton5;
    private ImageButton skinButton6;
    private ImageButton skinButton7;
    private ImageButton skinButton8;
    private ImageButton skinButton9;

    /**
     * Opens the custom-image flow when the purchase flag in MusicService is set, or a purchase
     * alert popup when it is 0.
     */
    private ImageButton galleryButton;

    /**
     * Full-screen preview of the current skin, refreshed on every selection so the user sees the
     * choice at once.
     */
    private ImageView background;

    /**
     * Holds the current instance so Crop.pickImage can launch from an anonymous listener; set in
     * onCreate and never cleared.
     */
    public static Activity activity;
    /**
     * True from onCreate until onDestroy, so other code can tell whether this screen is alive.
     */
    public static Boolean active = false;

    private LayoutInflater layoutInflater;
    /**
     * Replaced with a new popup on each gallery tap while unpurchased; the dismiss button and the
     * delayed show both reach it through this field.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_select);

        appContext = getApplicationContext();

        relativeLayoutBack = (RelativeLayout)findViewById(R.id.relativeLayout_back);

        background = (ImageView)findViewById(R.id.background);

        purpleButton = (ImageButton)findViewById(R.id.imageButton_purple);
        greenButton = (ImageButton)findViewById(R.id.imageButton_green);
        skinButton3 = (ImageButton)findViewById(R.id.imageButton_3);
        skinButton4 = (ImageButton)findViewById(R.id.imageButton_4);
        skinButton5 = (ImageButton)findViewById(R.id.imageButton_5);
        skinButton6 = (ImageButton)findViewById(R.id.imageButton_6);
        skinButton7 = (ImageButton)findViewById(R.id.imageButton_7);
        skinButton8 = (ImageButton)findViewById(R.id.imageButton_8);
        skinButton9 = (ImageButton)findViewById(R.id.imageButton_9);

        galleryButton = (ImageButton)findViewById(R.id.imageButton_gallery);

        activity = Skin_select.this;
        active = true;

        // Thumbnails skip Glide's disk cache, so each image is decoded from resources every time
        // the screen opens.
        Glide.with(this).load(R.drawable.background7).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(purpleButton);
        Glide.with(this).load(R.drawable.background11).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(greenButton);
        Glide.with(this).load(R.drawable.background14).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton3);
        Glide.with(this).load(R.drawable.background13).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton4);
        Glide.with(this).load(R.drawable.background15).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton5);
        Glide.with(this).load(R.drawable.background16).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton6);
        Glide.with(this).load(R.drawable.background17).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton7);
        Glide.with(this).load(R.drawable.background18).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton8);
        Glide.with(this).load(R.drawable.background19).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(skinButton9);

        final SharedPreferences prefs = getSharedPreferences("settingfile", MODE_PRIVATE);

        // Defaults to 1, so the window is full screen unless the setting was stored as something
        // else. In that case, on API 19 and above, only the status bar is made translucent.
        Integer isFullscreen = prefs.getInt("isFullscreen", 1);
        if(isFullscreen == 1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	//FullScreen
        }else{
            if(Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Maps the saved code to a drawable: 1 to background7, 0 to background11, 3 to
        // background14, 4 to background13, and 5 to 9 to background15 through background19. 100
        // means a custom file. The default 0 gives background11, and a code with no branch leaves
        // the preview as the layout sets it.
        Integer isSkin = prefs.getInt("isSkin", 0);

        if(isSkin == 1){
            Glide.with(this).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 0){
            Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 3){
            Glide.with(this).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 4){
            Glide.with(this).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 5){
            Glide.with(this).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 6){
            Glide.with(this).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 7){
            Glide.with(this).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 8){
            Glide.with(this).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 9){
            Glide.with(this).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(isSkin == 100){
            // Path of the custom image written by saveCroppedTheme.
            String isCustomTheme;
            isCustomTheme = prefs.getString("isCustomTheme", null);
            final File file = new File(isCustomTheme);
            // Size in kilobytes using integer division, so any file under 1024 bytes, or a missing
            // one (length 0), falls back to background11. For example, 800 bytes gives 0 and uses
            // the fallback, while 250000 bytes gives 244 and loads the custom file.
            long mbSize = file.length()/1024;
            String archiveSize = String.valueOf(mbSize);
            // Converts the long kilobyte count to an int by going through its decimal string.
            int finalSize = Integer.parseInt(archiveSize);
            if(finalSize > 0){
                Glide.with(this).load(isCustomTheme).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
            else{
                Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_skin);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the screen. The slide animation is set right after finish
        // so it applies to this exit.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });



        // One editor shared by every preset listener; apply writes in the background and does not
        // report failure.
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        purpleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The preview and preference are updated first, so the choice
                // is saved even if LibraryActivity's static view or menu is not set and throws.
                // The exception is printed and the rest of this block is skipped.
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 1);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background7);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Kept in its own try so Settings' background is updated even when the
                // LibraryActivity step failed. Errors here, such as no live Settings view, are
                // ignored silently.
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Writes code 0, the same value onCreate uses when nothing is saved, and shows
        // background11.
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 0);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background11);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 3 pairs with background14; the order differs from the drawable numbers, so keep
        // this in sync with the mapping in onCreate.
        skinButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 3);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background14);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 4 pairs with background13, which must match the branch for 4 in onCreate.
        skinButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 4);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background13);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 5 pairs with background15; same three-target update and error handling as the other
        // presets.
        skinButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 5);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background15);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 6 pairs with background16.
        skinButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 6);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background16);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 7 pairs with background17.
        skinButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 7);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background17);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 8 pairs with background18.
        skinButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 8);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background18);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        // Code 9 pairs with background19, the last preset; codes 2 and 100 have no preset button.
        skinButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                    prefsEditor.putInt("isSkin", 9);
                    prefsEditor.apply();
                    Glide.with(getApplicationContext()).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                    LibraryActivity.resideMenu.setBackground(R.drawable.background19);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try {
                    Glide.with(getApplicationContext()).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                }catch(Exception e){

                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value 0 blocks custom images; any other value goes straight to the
                // picker.
                if(MusicService.isPurchased == 0) {

                    layoutInflater = (LayoutInflater)v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so layout params from the XML root are not applied;
                    // size comes from the PopupWindow constructor.
                    final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_window_purchase_alert, null);

                    // Full-width popup with a fixed height taken from a dimension resource; the
                    // last argument makes it focusable, so touches outside and back presses go to
                    // it.
                    popupWindow = new PopupWindow(
                            container,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(R.dimen.popup_window_sleeptimer_size),
                            true
                    );

                    // Created on the UI thread, so it posts to the main looper.
                    Handler handler = new Handler();

                    // The popup is shown 200 ms later instead of right away, with the container
                    // itself as the anchor view for showAtLocation.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
                        }
                    }, 200L);

                    // Looked up in the inflated container, not the activity layout, because the
                    // button belongs to the popup.
                    Button dismissButton = (Button) container.findViewById(R.id.button_dismiss);

                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
                else{
                    // Starts the system picker with Crop.REQUEST_PICK; the chosen image returns
                    // through onActivityResult.
                    Crop.pickImage(activity);
                }
            }
        });

    }

    /**
     * Drives the two-step custom flow. A picked image starts the crop, and a finished crop is
     * saved. Cancelled or other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            saveCroppedTheme(resultCode, result);
        }
        else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // The picked image's content URI becomes the crop source.
            startCrop(result.getData());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        active = false;
    }

    /**
     * Crop output always goes to the same "cropped" file in the app cache, so each crop overwrites
     * the last. A 6:8 aspect gives a portrait frame, for example 600 by 800 pixels.
     */
    private void startCrop(Uri source) {
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .withAspect(6, 8)
                .start(this);
    }

    /**
     * Saves the crop's output as a permanent skin file and applies it everywhere. It expects
     * Crop.getOutput(result) to point to the cached crop.
     */
    private void saveCroppedTheme(int resultCode, Intent result) {
        if(resultCode == RESULT_OK){
            // Files go to a fixed folder on external storage; the result of mkdirs is not checked,
            // so a failure shows up later as an IOException.
            File directory = new File(Environment.getExternalStorageDirectory() + "/beatbox/beatbox_theme/");
            directory.mkdirs();
            // Seconds since the epoch make the file name, so 12,345,678 ms becomes
            // "beatbox_theme_12345". Two saves within the same second get the same name.
            Long tsLong = System.currentTimeMillis()/1000;
            String ts = tsLong.toString();
            final File file = new File(directory, "beatbox_theme_" + ts);

            try {
                // Any IOException from creating the file is swallowed; the later open of the
                // output stream fails instead and is caught below.
                file.createNewFile();
            } catch (IOException e) {
            }

            FileOutputStream outStream = null;
            try {
                // Writes only when the file is empty. If a file with this name already has
                // content, for example from a save in the same second, nothing is written and no
                // preference changes.
                if(file.length() <= 0) {

                    // Decodes the whole cropped image into memory through the content resolver; an
                    // IOException from this jumps to the catch below.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                    if (bitmap != null) {

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Re-encodes as JPEG at quality 100 into a memory buffer, then writes that
                        // buffer to the file in one call.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                        outStream = new FileOutputStream(file);
                        outStream.write(byteArrayOutputStream.toByteArray());

                        getApplicationContext().getContentResolver();
                        file.getAbsolutePath();
                        file.getName();

                        // The stream is closed here and again in finally; closing a
                        // FileOutputStream a second time has no effect.
                        outStream.flush();
                        outStream.close();

                        // The preferences are saved only after the file is fully written, so
                        // onCreate never gets code 100 with a path to an unwritten file.
                        final SharedPreferences prefs = getSharedPreferences("settingfile", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putInt("isSkin", 100);
                        // The absolute path is what onCreate passes to new File and to Glide when
                        // code 100 is read back.
                        prefsEditor.putString("isCustomTheme", file.getAbsolutePath());
                        prefsEditor.apply();

                        try {
                            // The preview uses centerCrop here, while LibraryActivity's view below
                            // gets Glide's default scaling.
                            Glide.with(this).load(file.getAbsolutePath()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
                            Glide.with(getApplicationContext()).load(file.getAbsolutePath()).diskCacheStrategy(DiskCacheStrategy.NONE).into(LibraryActivity.imageView_background);
                            // The path-based setBackground on the menu may throw if
                            // LibraryActivity's static menu is not set; that is caught and
                            // printed, and the file and preferences stay saved.
                            LibraryActivity.resideMenu.setBackground(file.getAbsolutePath());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // As with the presets, Settings is updated on its own and its errors are
                        // ignored.
                        try {
                            Glide.with(getApplicationContext()).load(file.getAbsolutePath()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(Settings.background);
                        }catch(Exception e){

                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Closes the stream if an exception came after it was opened; a null stream means
                // nothing was opened.
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's error message for a failed crop.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
