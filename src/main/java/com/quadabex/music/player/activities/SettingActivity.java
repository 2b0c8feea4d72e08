/*
 * Settings screen that restores stored switch and seek bar states from the "settingfile"
 * preferences. It then attaches listeners that receive those preferences to persist changes.
 * onCreate also applies the fullscreen choice, hides the remove-ads entry when the stored purchase
 * flag is 1, and creates the BillingProcessor, whose listener gets the same preferences.
 * onActivityResult passes results to that processor first and may attach an equalizer to the
 * playback session. onBackPressed uses values read in onCreate to decide between simply closing
 * and opening the now-playing screen, and onDestroy releases the processor and equalizer and
 * clears the static handles.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;
import com.quadabex.propack.NowPlayingClickListener;
import com.quadabex.propack.AboutClickListener;
import com.quadabex.propack.BillingListener;
import com.quadabex.propack.RemoveAdsClickListener;
import com.quadabex.propack.SettingBackClickListener;
import com.quadabex.propack.DefaultEqualizerCheckListener;
import com.quadabex.propack.ShakeCheckListener;
import com.quadabex.propack.ShakeSeekBarListener;
import com.quadabex.propack.PauseCheckListener;
import com.quadabex.propack.DragDropCheckListener;
import com.quadabex.propack.VibrationCheckListener;
import com.quadabex.propack.FullscreenCheckListener;
import com.quadabex.propack.SkinClickListener;
import com.kyleduo.switchbutton.SwitchButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends BeatboxActivity {
    /**
     * True from onCreate until any instance's onDestroy.
     */
    public static Boolean active = Boolean.FALSE;
    public BillingProcessor bp;
    public LinearLayout premiumbtn;
    /**
     * Static copy of isPurchased, read in onCreate; the value 1 hides premiumbtn.
     */
    public static Integer purchasedstatus;
    /**
     * Taken from the isStartedfromLibrary intent extra, which is 0 when absent; read only by
     * onBackPressed.
     */
    public Integer isstfromlibrary;
    /**
     * isPlayed preference, default 0; read only by onBackPressed.
     */
    public Integer trplayedornot;
    /**
     * Static reference to the background view, cleared together with activity in onDestroy.
     */
    public static ImageView background;
    public static Activity activity;
    public Toolbar toolbar;
    public SwitchButton isequalizerswitch;
    /**
     * The only equalizer this activity holds. It is released before a replacement is made and
     * again in onDestroy.
     */
    private Equalizer equalizer;
    /**
     * These three fields map shake sensitivity onto the seek bar: values from 5 to 20 in steps of
     * 1 give progress 0 to 15.
     */
    public int shakerateStep = 1;
    public int max = 20;
    public int min = 5;

    /**
     * Static accessor returning the given instance's remove-ads row, which is set in onCreate.
     */
    public static LinearLayout getPremiumButton(SettingActivity activity) {
        return activity.premiumbtn;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before anything is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only when bp.handleActivityResult returns false does the result go to the superclass. In that case a
        // RESULT_OK result also enables an equalizer.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                if (equalizer != null) {
                    equalizer.release();
                }
                // Creates an equalizer with priority 0 on the playback service's media player
                // session, so PlaybackService.mediaPlayer must exist when a result arrives.
                equalizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
                equalizer.setEnabled(true);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // When started from the library, back only closes this screen.
        if(isstfromlibrary == 1)
        {
            finish();
        }
        else
        {
            // When isPlayed is 0, back only closes this screen.
            if(trplayedornot == 0)
            {
                finish();
            }
            else
            {
                // Otherwise opens the now-playing screen with -1 and true before finishing, so the
                // player replaces this screen.
                IntentUtils.openNowPlaying(this , -1, true);
                finish();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_setting);

        LinearLayout layout = (LinearLayout) findViewById(R.id.main_content);
        background =  (ImageView) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        active = true;
        isstfromlibrary = getIntent().getIntExtra("isStartedfromLibrary", 0);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
        SharedPreferences sharedpreferences = getSharedPreferences("settingfile", MODE_PRIVATE);
        Integer isRepeat = sharedpreferences.getInt("isRepeat", 0);
        Integer isShuffle = sharedpreferences.getInt("isShuffle", 0);
        Integer isShake = sharedpreferences.getInt("isShake", 0);
        Integer pausewhendisconnected = sharedpreferences.getInt("isPause", 0);
        // Only drag-and-drop and fullscreen default to on (1). The other flags default to 0, and
        // shake sensitivity defaults to 10.
        Integer dragndropenabled = sharedpreferences.getInt("isDragenabled", 1);
        Integer scrollvibrate = sharedpreferences.getInt("isScrollVibrate", 0);
        Integer fullscreenenabled = sharedpreferences.getInt("isFullscreen", 1);
        Integer shakeseekvalue = sharedpreferences.getInt("shakeSensitivity", 10);
        purchasedstatus = sharedpreferences.getInt("isPurchased", 0);
        trplayedornot = sharedpreferences.getInt("isPlayed", 0);

        // seekbar position = (sensitivity - min) / step, range 0 .. (max - min) / step
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_shake);
        // Stays disabled unless the stored shake flag is 1.
        seekBar.setEnabled(false);
        // The default of 10 gives (10 - 5) / 1 = 5 out of 15. setMax runs after setProgress and
        // clamps a stored 25 down to 15; a value below 5 gives negative progress, which is clamped
        // to 0.
        seekBar.setProgress((shakeseekvalue - min) / shakerateStep);
        seekBar.setMax((max - min) / shakerateStep);
        SwitchButton switchbuttonshake = (SwitchButton) findViewById(R.id.switch_shake);

        if (isShake == 1) {
            // Each switch is set from its stored flag before its listener is attached, so
            // restoring the state does not trigger the listener.
            switchbuttonshake.setChecked(true);
            seekBar.setEnabled(true);
        }

        isequalizerswitch = (SwitchButton) findViewById(R.id.switch_default_equalizer);
        if(SharedPrefManager.isEqualizerSelected()){
            isequalizerswitch.setChecked(true);
        }
        isequalizerswitch.setOnCheckedChangeListener(new DefaultEqualizerCheckListener(this));
        // The shake switch listener receives the seek bar as well as the preferences; the seek bar
        // listener receives the preferences.
        switchbuttonshake.setOnCheckedChangeListener(new ShakeCheckListener(this,sharedpreferences, seekBar));
        seekBar.setOnSeekBarChangeListener(new ShakeSeekBarListener(this,sharedpreferences));
        SwitchButton switchbuttonpause = (SwitchButton) findViewById(R.id.switch_pause);

        if (pausewhendisconnected == 1) {
            switchbuttonpause.setChecked(true);
        }
        switchbuttonpause.setOnCheckedChangeListener(new PauseCheckListener(this,sharedpreferences));

        SwitchButton switchbuttondragndrop = (SwitchButton) findViewById(R.id.switch_dragndrop);

        if (dragndropenabled == 1) {
            switchbuttondragndrop.setChecked(true);
        }
        switchbuttondragndrop.setOnCheckedChangeListener(new DragDropCheckListener(this,sharedpreferences));

        SwitchButton switchbuttonscrollvibrate = (SwitchButton) findViewById(R.id.switch_scrollvibrate);
        if (scrollvibrate == 1) {
            switchbuttonscrollvibrate.setChecked(true);
        }
        switchbuttonscrollvibrate.setOnCheckedChangeListener(new VibrationCheckListener(this,sharedpreferences));

        SwitchButton switchbuttonfullscreen = (SwitchButton) findViewById(R.id.switch_fullscreen);
        if (fullscreenenabled == 1) {
            // A fullscreen flag of 1 checks the switch and hides the status bar. Any other value
            // leaves the switch unchecked and asks for a translucent status bar on KitKat and
            // newer.
            switchbuttonfullscreen.setChecked(true);
            ((Activity)this).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((Activity)this).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        switchbuttonfullscreen.setOnCheckedChangeListener(new FullscreenCheckListener(this,sharedpreferences));

        LinearLayout llskin = (LinearLayout) findViewById(R.id.linearLayout_btn_skin);
        llskin.setOnClickListener(new SkinClickListener(this));

        LinearLayout llnpscreen = (LinearLayout) findViewById(R.id.linear_nowplaying_screen);
        llnpscreen.setOnClickListener(new NowPlayingClickListener(this));

        LinearLayout llabout = (LinearLayout) findViewById(R.id.linearLayout_btn_about_us);
        llabout.setOnClickListener(new AboutClickListener(this));

        premiumbtn = (LinearLayout) findViewById(R.id.linearLayout_btn_remove_ads);
        // Hides the remove-ads row when the stored purchase flag is 1.
        if(purchasedstatus == 1)
        {
            premiumbtn.setVisibility(View.GONE);
        }

        // The processor must exist before any activity result arrives, because onActivityResult
        // calls bp first. Its BillingListener receives this activity and the preferences.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID", new BillingListener(this, sharedpreferences));
        premiumbtn.setOnClickListener(new RemoveAdsClickListener(this));
    }

    @Override
    public void onDestroy() {
        // The processor and equalizer are released before super.onDestroy.
        if (bp != null) {
            bp.release();
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
        active = Boolean.FALSE;
        // Clears the static handles only if they still refer to this instance, so a newer instance
        // keeps its own.
        if (activity == this) {
            activity = null;
            background = null;
        }
    }
    public void showSnackbar(String text) {
        // Anchored on main_content. It uses a translucent black background and white centred text
        // at 13dp converted to pixels.
        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.main_content), text, -1);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13.0F));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

}
