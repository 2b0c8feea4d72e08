/*
 * Lets the user choose one of four now-playing screen styles and saves the choice. onCreate loads
 * the four preview images, then applies the fullscreen and background-skin settings read from the
 * "settingfile" preferences. It then wires the toolbar back arrow and the four preview buttons.
 * Tapping a preview writes 1 to 4 under "isScreen", copies the same number into
 * MusicService.isScreen, and confirms with a top snackbar. A lock button stays visible unless
 * MusicService.isPurchased is 1; while that flag is 0, tapping it opens a purchase popup.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectNowScreen extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout backgroundLayout;
    private ImageButton screenButton1;
    private ImageButton screenButton2;
    private ImageButton screenButton3;
    private ImageButton screenButton4;
    private ImageButton lockButton;
    private ImageView background;
    private PopupWindow popupWindow;
    /**
     * Public and static so the running instance can be reached outside this class; assigned in
     * onCreate.
     */
    public static Activity activity;
    /**
     * True from onCreate until onDestroy resets it, so it reports whether an instance is currently
     * alive.
     */
    public static Boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_now_screen);

        backgroundLayout = (RelativeLayout)findViewById(R.id.relativeLayout_back);

        screenButton1 = (ImageButton)findViewById(R.id.nowscreen1);
        screenButton2 = (ImageButton)findViewById(R.id.nowscreen2);
        screenButton3 = (ImageButton)findViewById(R.id.nowscreen3);
        screenButton4 = (ImageButton)findViewById(R.id.nowscreen4);
        lockButton = (ImageButton)findViewById(R.id.imageButton_screen_select_lock);

        background = (ImageView)findViewById(R.id.background);

        activity = this;
        active = true;

        // Previews are centre-cropped to fill each button, and Glide's disk cache is turned off
        // for these resources.
        Glide.with(this).load(R.drawable.nowscreen_1).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(screenButton1);
        Glide.with(this).load(R.drawable.nowscreen_2).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(screenButton2);
        Glide.with(this).load(R.drawable.nowscreen_3).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(screenButton3);
        Glide.with(this).load(R.drawable.nowscreen_4).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(screenButton4);

        // Only the exact value 1 hides the lock; any other value leaves it visible.
        if(MusicService.isPurchased == 1) {
            lockButton.setVisibility(View.GONE);
        }

        SharedPreferences pref = this.getSharedPreferences("settingfile",MODE_PRIVATE);
        // A missing key defaults to 1, so fullscreen is on unless it was explicitly saved as
        // another value.
        Integer full = pref.getInt("isFullscreen", 1);
        if(full == 1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            // The translucent status bar flag needs API 19 or later; older devices get neither
            // flag in non-fullscreen mode.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // A missing key defaults to 0, which maps to background11. Values with no branch here,
        // such as 2, load nothing, and the layout's own background stays.
        Integer skin = pref.getInt("isSkin", 0);

        if(skin == 1){
            Glide.with(this).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 3) {
            Glide.with(this).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 4) {
            Glide.with(this).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 0) {
            Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 5) {
            Glide.with(this).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 6) {
            Glide.with(this).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 7){
            Glide.with(this).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 8){
            Glide.with(this).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 9){
            Glide.with(this).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }else if(skin == 100) {
            // The custom image is used only if its size in whole kilobytes is above zero. Integer
            // division means an 800-byte file gives 800/1024 = 0 and falls back to background11,
            // as does a file of length 0.
            String path = pref.getString("isCustomTheme", null);
            File file = new File(path);
            int size = Integer.parseInt(String.valueOf(file.length()/1024));
            if (size > 0) {
                Glide.with(this).load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }else{
                Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }

        // The title is blanked so only the back arrow shows; that arrow closes the screen with a
        // slide-out animation.
        toolbar = (Toolbar) findViewById(R.id.toolbar_skin);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });

        // One editor is shared by all four listeners; each apply() commits just the key set in
        // that click, asynchronously.
        final SharedPreferences.Editor editor = pref.edit();

        screenButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is set as well as the preference, so the in-memory value
                // matches the saved one straight away.
                editor.putInt("isScreen", 1); editor.apply();
                MusicService.isScreen = 1;
                showTsnack("Screen Selected");
            }
        });
        screenButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("isScreen", 2); editor.apply();
                MusicService.isScreen = 2;
                showTsnack("Screen Selected");
            }
        });
        screenButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("isScreen", 3); editor.apply();
                MusicService.isScreen = 3;
                showTsnack("Screen Selected");
            }
        });
        screenButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("isScreen", 4); editor.apply();
                MusicService.isScreen = 4;
                showTsnack("Screen Selected");
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at click time, so a purchase made after onCreate stops the popup
                // even though the button is still visible.
                if(MusicService.isPurchased == 0) {

                    LayoutInflater layoutInflater = (LayoutInflater)v.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    final ViewGroup popup_network = (ViewGroup) layoutInflater.inflate(R.layout.popup_window_purchase_alert, null);

                    // A new popup is built on every tap and replaces the one held in the field;
                    // the last argument makes it focusable. Its height comes from the sleep-timer
                    // popup dimension.
                    popupWindow = new PopupWindow(popup_network, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.popup_window_sleeptimer_size), true);

                    // The popup is shown centred after a 200 ms delay instead of immediately.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popupWindow.showAtLocation(popup_network, Gravity.CENTER, 0, 0);
                        }
                        //delay time 0.2sec
                    }, 200);

                    Button dismiss_button = (Button) popup_network.findViewById(R.id.button_dismiss);
                    // The dismiss button closes whichever popup the field holds when it is
                    // pressed, which is the latest one created.
                    dismiss_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a short top-of-screen snackbar anchored to the background layout. It has a
     * semi-transparent black background and centred white text.
     */
    public void showTsnack(String text) {
        TSnackbar snackbar = TSnackbar
                .make(findViewById(R.id.relativeLayout_back), text, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // The first hex pair, 8c, is the alpha channel, so the black background is partly
        // see-through.
        sbView.setBackgroundColor(Color.parseColor("#8c000000"));
        // The message view is looked up by the snackbar library's own id so its colour and
        // alignment can be changed.
        TextView textView = (TextView) sbView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only the active flag is reset here; the static activity reference keeps its last value.
        active = false;
    }
}
