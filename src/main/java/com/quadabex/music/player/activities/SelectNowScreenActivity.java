/*
 * Shows the now-playing screen choices and gives each choice's click listener the same preferences
 * editor. onCreate looks up the views and loads preview images. It also applies the fullscreen
 * flag and the skin background stored in the "settingfile" preferences, then wires the toolbar
 * back arrow and the button listeners. The static activity and active fields expose the live
 * instance to other code until onDestroy clears them. A popup window can be kept on the instance
 * through the static accessors, and showSnackbar shows a styled TSnackbar message.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.BackClickListener;
import com.quadabex.propack.FirstScreenClickListener;
import com.quadabex.propack.SecondScreenClickListener;
import com.quadabex.propack.ScreenSelectClickListener;
import com.quadabex.propack.ScreenSelectListener;
import com.quadabex.propack.FifthScreenClickListener;
import com.quadabex.propack.DebugLog;
import com.quadabex.propack.LockClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectNowScreenActivity extends BeatboxActivity {
    /**
     * Static handle to the running instance, set in onCreate; onDestroy clears it only if it still
     * points at the instance being destroyed, so a newer instance is not cleared by an older one.
     */
    public static Activity activity;
    public ImageView background;
    /**
     * True from onCreate until any instance's onDestroy.
     */
    public static Boolean active = Boolean.FALSE;
    public ImageButton imageButton1, imageButton2, imageButton3, imageButton4, imageButton5, lockimagebutton;
    public Toolbar toolbar;
    /**
     * Set and read only through setPopupWindow and getPopupWindow; nothing in this class creates a
     * window.
     */
    public PopupWindow popupWindow;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before anything is inflated, so the views get
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_now_screen);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout_back);
        imageButton1 = (ImageButton) findViewById(R.id.nowscreen1);
        imageButton2 = (ImageButton) findViewById(R.id.nowscreen2);
        imageButton3 = (ImageButton) findViewById(R.id.nowscreen3);
        imageButton4 = (ImageButton) findViewById(R.id.nowscreen4);
        imageButton5 = (ImageButton) findViewById(R.id.nowscreen5);
        lockimagebutton = (ImageButton) findViewById(R.id.imageButton_screen_select_lock);

        background = (ImageView) findViewById(R.id.background);
        // Published before the listeners are attached, so static code can reach this instance as
        // soon as onCreate runs.
        this.activity = this;
        active = true;

        // Only buttons 1 to 4 get preview images here. Glide's disk cache is off, so the previews
        // are decoded from resources rather than from a cached copy on disk.
        Glide.with(this).load(R.drawable.nowscreen_1).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageButton1);
        Glide.with(this).load(R.drawable.nowscreen_2).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageButton2);
        Glide.with(this).load(R.drawable.nowscreen_3).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageButton3);
        Glide.with(this).load(R.drawable.nowscreen_4).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageButton4);

        // The lock button is hidden only when the playback service reports purchasedState 1; any
        // other value leaves it visible.
        if (PlaybackService.purchasedState == 1) {
            lockimagebutton.setVisibility(View.GONE);
        }

        SharedPreferences sharedpreferences = getSharedPreferences("settingfile", MODE_PRIVATE);
        // isFullscreen defaults to 1, so with no stored value the window hides the status bar. Any
        // other value requests a translucent status bar on KitKat and newer, and older versions
        // get neither flag.
        int isFullscreen = StringHelper.getInt(sharedpreferences,"isFullscreen",1);
        if(isFullscreen==1){
            ((Activity)this).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((Activity)this).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // isSkin defaults to 9, which loads background19. The values 0, 1 and 3 to 9 each map to
        // one drawable, and 100 means a custom image path. Any other value, such as 2, leaves the
        // background view untouched.
        Integer issSkin = sharedpreferences.getInt("isSkin", 9);

        if(issSkin==1)
        {
            DebugLog.loadDrawable(R.drawable.background7, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==3)
        {
            DebugLog.loadDrawable(R.drawable.background14, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==4)
        {
            DebugLog.loadDrawable(R.drawable.background13, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==0)
        {
            DebugLog.loadDrawable(R.drawable.background11, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==5)
        {
            DebugLog.loadDrawable(R.drawable.background15, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==6)
        {
            DebugLog.loadDrawable(R.drawable.background16, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==7)
        {
            DebugLog.loadDrawable(R.drawable.background17, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==8)
        {
            DebugLog.loadDrawable(R.drawable.background18, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==9)
        {
            DebugLog.loadDrawable(R.drawable.background19, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(issSkin==100)
        {
            // custom theme: use the stored image file unless it is smaller than 1 KB
            String myBackCustom = sharedpreferences.getString("isCustomTheme", null);
            File file = new File(myBackCustom);
            long length = file.length();
            // Integer division gives whole kilobytes. A 900-byte file gives 0 and falls back to
            // background11, while a 2048-byte file gives 2 and loads the file.
            length = length/1024;
            if(Integer.parseInt(String.valueOf(length))>0){
                // dontAnimate shows the custom image without Glide's fade-in.
                Glide.with(this).load(myBackCustom).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }else{

                DebugLog.loadDrawable(R.drawable.background11, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar_skin);
        // The empty title keeps text off the toolbar. The up arrow enabled below is the navigation
        // icon whose clicks BackClickListener handles.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));



        // One editor instance is shared by all five screen listeners.
        final SharedPreferences.Editor settingseditor = sharedpreferences.edit();
        imageButton1.setOnClickListener(new FirstScreenClickListener(this,settingseditor));
        imageButton2.setOnClickListener(new SecondScreenClickListener(this,settingseditor));
        imageButton3.setOnClickListener(new ScreenSelectClickListener(this,settingseditor));
        imageButton4.setOnClickListener(new ScreenSelectListener(this,settingseditor));
        imageButton5.setOnClickListener(new FifthScreenClickListener(this,settingseditor));
        lockimagebutton.setOnClickListener(new LockClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, whether or not another instance is still alive.
        active = Boolean.FALSE;
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Returns the popup stored on the given instance; it is null until setPopupWindow stores one.
     */
    public static PopupWindow getPopupWindow(SelectNowScreenActivity activity) {
        return activity.popupWindow;
    }

    /**
     * Stores the window on the given instance and returns that same window, so a caller can assign
     * it and use it in one expression.
     */
    public static PopupWindow setPopupWindow(SelectNowScreenActivity activity, PopupWindow popupWindow) {
        activity.popupWindow = popupWindow;
        return popupWindow;
    }

    public void showSnackbar(String text) {
        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.relativeLayout_back), text, -1);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // The colour parses as ARGB: alpha 0xbf, about 75% opaque, over black.
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // With COMPLEX_UNIT_PX, setTextSize takes raw pixels. 13dp is converted first so the text
        // keeps the same physical size on every screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13.0F));
        snackbar.show();
    }
}
