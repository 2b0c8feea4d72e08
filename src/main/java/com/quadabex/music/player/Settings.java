/*
 * Shows the app's settings screen and keeps it in step with the "settingfile" shared preferences.
 * onCreate reads each saved int flag, sets the matching switch, and installs a listener that
 * writes the flag back and confirms it in a top snackbar. It also loads the background image for
 * the saved skin, applies fullscreen window flags, opens the skin, now-playing-style and about
 * screens, and sets up an in-app purchase that removes ads. State reaches other classes through
 * this class's public static fields and through MusicService's static fields. Back and up
 * navigation either close the screen or reopen the now-playing activity chosen by
 * MusicService.isScreen.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Settings activity; every flag it keeps is an int in SharedPreferences, where 1 means on and 0
 * means off.
 */
public class Settings extends AppCompatActivity {
    public static final String SETTING_PREFRENCE = "settingsfile";
    private static final String SUBSCRIPTION_ID = null;
    /**
     * Set to this instance in onCreate so the purchase click handler, and any code reading this
     * static, can reach the running activity.
     */
    public static Activity activity;
    public static ImageView background;
    /**
     * True from onCreate until onDestroy, so other code can tell whether this screen is open.
     */
    public static Boolean active = false;
    /**
     * Set to 1 in onCreate before the remove-ads button is checked, which hides that button.
     */
    public static Integer isPurchased;
    public static RelativeLayout relativeLayout;
    /**
     * The shake seekbar maps its progress to a sensitivity of min + progress * sensitivityStep, so
     * with these values the bar spans 0 to 15 and the stored sensitivity spans 5 to 20.
     */
    int sensitivityStep = 1;
    int max = 20;
    int min = 5;
    BillingProcessor billingProcessor;
    private  LinearLayout mainContent;
    private Toolbar toolbar;
    private  LinearLayout removeAdsButton;
    /**
     * Intent extra "isStartedfromLibrary"; 1 makes back and up just finish instead of reopening a
     * now-playing screen.
     */
    private Integer startedFromLibrary;
    /**
     * Read from the "isPlayed" preference; 0 makes back finish without reopening a now-playing
     * screen.
     */
    private  Integer isPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_setting);
        mainContent = (LinearLayout) findViewById(R.id.main_content);
        background = (ImageView) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        // Clears the toolbar title before it becomes the action bar, so only the up arrow shows.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity=this;
        active=true;
        startedFromLibrary=getIntent().getIntExtra("isStartedfromLibrary", 0);
        // Up arrow: finishes when opened from the library, else opens the now-playing activity for
        // MusicService.isScreen 1 to 3 with a slide animation; any other isScreen value leaves
        // this screen open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startedFromLibrary==1) {
                    finish();
                }
               else if (MusicService.isScreen==1) {
                    Intent i=new Intent(getApplicationContext(), PlayNextActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                }
               else if (MusicService.isScreen==2) {
                    Intent i=new Intent(getApplicationContext(), PlayNextActivity2.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                }
                else  if (MusicService.isScreen==3) {
                    Intent i=new Intent(getApplicationContext(), PlayNextActivity3.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                }
            }
        });

        // All reads below and every listener's writes share this one preferences object; the
        // second argument of getInt is the value used when the key was never saved.
        final SharedPreferences prefs = getSharedPreferences("settingfile", MODE_PRIVATE);
        final Integer isRepeat = prefs.getInt("isRepeat", 0);
        final Integer isShuffle = prefs.getInt("isShuffle", 0);
        final Integer isShake = prefs.getInt("isShake", 0);
        final Integer isPause = prefs.getInt("isPause", 0);
        // Drag and drop and fullscreen default to on (1); the other switches default to off.
        final Integer isDragEnabled = prefs.getInt("isDragenabled", 1);
        final Integer isScrollVibrate = prefs.getInt("isScrollVibrate", 0);
        final Integer isFullscreen = prefs.getInt("isFullscreen", 1);
        final Integer shakeSensitivity = prefs.getInt("shakeSensitivity", 10);
        Integer isPurchased2 = prefs.getInt("isPurchased", 0);
        isPurchased=1;
        isPlayed= prefs.getInt("isPlayed", 0);
        final  Integer skinType = prefs.getInt("isSkin", 0);

        // Picks the background drawable for the saved skin number; a value with no branch, such as
        // 2, loads nothing and keeps whatever the layout shows.
        if (skinType==1) {
            Glide.with(this).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==3) {
            Glide.with(this).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==4) {
            Glide.with(this).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==0) {
            Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==5) {
            Glide.with(this).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==6) {
            Glide.with(this).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==7) {
            Glide.with(this).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==8) {
            Glide.with(this).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==9) {
            Glide.with(this).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);}
        else if (skinType==100) {
            // Skin 100 is a user-chosen image whose file path is stored under "isCustomTheme".
            String saveSongCover =prefs.getString("isCustomTheme", null);
            File file = new File(saveSongCover);
            long length = file.length();
            // Integer division turns bytes into whole kilobytes, so a file under 1024 bytes (for
            // example 800 bytes gives 0) counts as empty and falls back to the default background.
            length = length/1024;
            String length1 = String.valueOf(length);
            int a = Integer.parseInt(length1);
            if (a>0) {
                Glide.with(this).load(saveSongCover).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
            else { Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background); }
        }

        //Seekbar Shake Sensitivity Implementation

        final SeekBar seekBarShake = (SeekBar) findViewById(R.id.seekbar_shake);
        // The bar stays disabled unless shake is on; the switch listener below enables and
        // disables it together with the flag.
        seekBarShake.setEnabled(false);

        // Converts the stored sensitivity back to a bar position: the default 10 gives (10 - 5) /
        // 1 = 5. This runs before setMax, while the bar's max is still its default, which is
        // larger than any position here.
        seekBarShake.setProgress((int) (double) ((shakeSensitivity - min) / sensitivityStep));
        // (20 - 5) / 1 = 15 steps.
        seekBarShake.setMax((max - min) / sensitivityStep);

        final SwitchButton shakeSwitch = (SwitchButton) findViewById(R.id.switch_shake);

        if (isShake == 1) {
            shakeSwitch.setChecked(true);
            seekBarShake.setEnabled(true);
        }
        // Saves the shake flag and ties the sensitivity bar's enabled state to it.
        shakeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("isShake", 1);
                    editor.apply();
                    showTsnack("Shake To Shuffle ON");
                    seekBarShake.setEnabled(true);
                } else {
                    editor.putInt("isShake", 0);
                    editor.apply();
                    showTsnack("Shake To Shuffle OFF");
                    seekBarShake.setEnabled(false);
                }
            }
        });
        // Only onProgressChanged acts; it saves on every change, including changes not made by the
        // user.
        seekBarShake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBarProgress) {
            }

            public void onStartTrackingTouch(SeekBar seekBarProgress) {
            }

            public void onProgressChanged(SeekBar seekBarProgress, int progress,
                                          boolean fromUser) {
                // Bar position 7 gives 5 + 7 * 1 = 12 as the stored sensitivity.
                double sensitivityValue = min + (progress * sensitivityStep);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("shakeSensitivity", (int) sensitivityValue);
                editor.apply();

                Log.i("Seekbar Sentivity", "Value Changed");

            }
        });


        // Pause-on-unplug flag is only saved here; this screen does nothing else with it.
        final SwitchButton pauseSwitch = (SwitchButton) findViewById(R.id.switch_pause);
        if (isPause == 1) {
            pauseSwitch.setChecked(true);
        }
        pauseSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("isPause", 1);
                    editor.apply();
                    showTsnack("Pause on unplug enabled");
                } else {
                    editor.putInt("isPause", 0);
                    editor.apply();
                    showTsnack("Pause on unplug disabled");
                }
            }
        });

        final SwitchButton dragNDropSwitch = (SwitchButton) findViewById(R.id.switch_dragndrop);
        if (isDragEnabled == 1) {
            dragNDropSwitch.setChecked(true);
        }
        dragNDropSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("isDragenabled", 1);
                    editor.apply();
                    showTsnack("Drag N Drop enabled");
                } else {
                    editor.putInt("isDragenabled", 0);
                    editor.apply();
                    showTsnack("Drag N Drop disabled");
                }
            }
        });


        // Besides the preference, this switch updates MusicService.isScrollVibrate so the running
        // service sees the change at once.
        final SwitchButton scrollVibrateSwitch = (SwitchButton) findViewById(R.id.switch_scrollvibrate);
        if (isScrollVibrate == 1) {
            scrollVibrateSwitch.setChecked(true);
        }
        scrollVibrateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("isScrollVibrate", 1);
                    editor.apply();
                    MusicService.isScrollVibrate = 1;
                    showTsnack("Vibration Feedback enabled");
                } else {
                    editor.putInt("isScrollVibrate", 0);
                    editor.apply();
                    MusicService.isScrollVibrate = 0;
                    showTsnack("Vibration Feedback disabled");
                }
            }
        });


        // The saved fullscreen flag is applied to this window on open; when off and on API 19 or
        // later the status bar is made translucent instead.
        final SwitchButton FullscreenSwitch = (SwitchButton) findViewById(R.id.switch_fullscreen);
        if (isFullscreen == 1) {
            FullscreenSwitch.setChecked(true);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        FullscreenSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                if (isChecked) {
                    editor.putInt("isFullscreen", 1);
                    editor.apply();
                    showTsnack("Fullscreen enabled");
                    // Turning fullscreen on first clears FLAG_FORCE_NOT_FULLSCREEN, which the off
                    // branch adds, so the two flags never stay set together.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT >= 19) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } else {
                    editor.putInt("isFullscreen", 0);
                    editor.apply();
                    showTsnack("Fullscreen disabled");

                    // Clears fullscreen and forces the status bar back; the translucent-status
                    // flag added when turning it on is left in place.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                }
            }
        });

        // Opens the skin picker; this screen does not reload its background when that picker
        // returns.
        LinearLayout interfaceButton = (LinearLayout) findViewById(R.id.linearLayout_btn_skin);
        interfaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Skin_select.class);
                startActivity(i);
            }
        });
        LinearLayout NowplayingButton = (LinearLayout) findViewById(R.id.linear_nowplaying_screen);
        NowplayingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SelectNowScreen.class);
                startActivity(i);
            }
        });


        LinearLayout contactUsButton = (LinearLayout) findViewById(R.id.linearLayout_btn_about_us);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(i);
            }
        });


        //   Remove Ads Button Click Handler
        removeAdsButton = (LinearLayout) findViewById(R.id.linearLayout_btn_remove_ads);
        // Because isPurchased was set to 1 above, this hides the remove-ads button.
        if (isPurchased == 1) {
            removeAdsButton.setVisibility(View.GONE); // Hide Remove Ads button if ads has been removed
        }
        // The handler keeps the purchase state in both the "isPurchased" preference and
        // MusicService.isPurchased.
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // INAPP PURCHASE COMPLETE ...
                // TO CHECK AD IS REMOVED OR NOT, SIMPLY CHECK VALUE FROM SHARED PREFERENCE
                MusicService.isPurchased=1;
                // Stores the purchase so later launches can read it from preferences, then hides
                // the button so it cannot be bought twice.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("isPurchased", 1); //1 = ads removed
                editor.apply();

                removeAdsButton.setVisibility(View.GONE);
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // A billing error stores 0, marking ads as not removed; MusicService.isPurchased
                // is left as it was.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("isPurchased", 0); //1 = ads removed
                editor.apply();
            }

            @Override
            public void onBillingInitialized() {
            }
        });

        // CLICK HANDLER
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow for the "remove_ad" product; its outcome arrives in the
                // handler above through onActivityResult.
                billingProcessor.purchase(activity, "remove_ad");


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result turns on an Equalizer for the music player's audio session (priority 0);
        // any other result is offered to the billing processor, and super is called again if
        // billing does not handle it.
        if (resultCode == RESULT_OK) {
            Equalizer mEqualizer = new Equalizer(0, MusicService.player.getAudioSessionId());
            mEqualizer.setEnabled(true);


        } else if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wraps the context with Calligraphy so this activity's views use its custom fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows message in a short snackbar at the top of main_content, with white centred text on a
     * translucent dark background.
     */
    public void showTsnack(String message) {

        TSnackbar snackbar = TSnackbar
                .make(findViewById(R.id.main_content), message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // The colour string is ARGB, so its first byte sets the background's transparency.
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Releases the billing connection before the activity is torn down, then marks the screen
     * inactive.
     */
    @Override
    public void onDestroy() {
        // Destroy Purchase Service
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
        active=false;
    }
    @Override
    public void onBackPressed() {
        // Back finishes when opened from the library or when isPlayed is 0; otherwise it opens the
        // now-playing activity for MusicService.isScreen 1 to 4 with a slide animation. Any other
        // isScreen value makes back do nothing.
        if (startedFromLibrary==1) {
            finish();
        }
      else  if (isPlayed==0) {
            finish();
        }else  if (MusicService.isScreen==1) {
            Intent i=new Intent(getApplicationContext(), PlayNextActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
      else  if (MusicService.isScreen==2) {
            Intent i=new Intent(getApplicationContext(), PlayNextActivity2.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
        else  if (MusicService.isScreen==3) {
            Intent i=new Intent(getApplicationContext(), PlayNextActivity3.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
        else  if (MusicService.isScreen==4) {
            Intent i=new Intent(getApplicationContext(), PlayNextActivity4.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
    }
}
