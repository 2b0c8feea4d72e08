/*
 * Drives a now-playing screen with album art, a circular seek bar, transport and shuffle/repeat
 * buttons, and a side menu that also hosts a song list pager. onCreate builds the views, reads
 * window, first-run and skin choices from the "settingfile" preferences, and hands button and menu
 * events to listener objects that receive this activity. Track data comes from the static state of
 * PlaybackService, plus a local PlaybackService instance that reports the queue and current index.
 * A Handler re-posts progressUpdater every 100 ms while a track is active. Completion, seek and
 * activity-result callbacks route back into playSong and updateNowPlayingInfo.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.adapters.ViewPagerAdapter;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.customview.residemenu.ResideMenu;
import com.quadabex.music.player.customview.residemenu.ResideMenuItemTextView;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.PlayButtonClickListener;
import com.quadabex.propack.NextButtonTouchListener;
import com.quadabex.propack.PreviousButtonTouchListener;
import com.quadabex.propack.ShuffleToggleListener;
import com.quadabex.propack.RepeatToggleListener;
import com.quadabex.propack.DefaultArtFadeOutListener;
import com.quadabex.propack.EmbeddedArtFadeInListener;
import com.quadabex.propack.DefaultArtFadeInListener;
import com.quadabex.propack.ProgressUpdateRunnable;
import com.quadabex.propack.NavigationClickListener;
import com.quadabex.propack.ScreenLayoutTouchListener;
import com.quadabex.propack.ShowInstructionRunnable;
import com.quadabex.propack.StartupDismissListener;
import com.quadabex.propack.IntentClickListener;
import com.quadabex.propack.SettingsButtonClickListener;
import com.quadabex.propack.OpenAboutListener;
import com.quadabex.propack.DialogHolder;
import com.quadabex.propack.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the seek bar, completion, navigation and prepared callbacks itself, so the same
 * instance is registered as the listener where those events are wired.
 */
public class ScreenLayout4 extends NowPlayingScreenActivity
        implements CircularSeekBar.OnCircularSeekBarChangeListener, MediaPlayer.OnCompletionListener,
        NavigationView.OnNavigationItemSelectedListener, Serializable,
        MediaPlayer.OnPreparedListener {

    /**
     * Instance created directly in onCreate and queried for the queue and current index. Playback
     * state such as mediaPlayer and isTrackActive is read through PlaybackService's static members
     * instead.
     */
    public PlaybackService playbackService;

    public Utilities utilities = new Utilities();
    public ImageButton repeatButton;

    public TextView songCurrentDurationLabel;

    public ImageButton shuffleButton;

    /**
     * The view fields marked static are shared by all instances, so they always point at the views
     * of whichever instance ran onCreate last.
     */
    public static ImageView playerBackground;
    public static ImageView album_art;

    public Handler mHandler = new Handler();

    /**
     * Built with this activity at field initialisation. Every post and removal of it goes through
     * mHandler, so only that handler's queue needs clearing.
     */
    public Runnable progressUpdater = new ProgressUpdateRunnable(this);


    public static TextView songTitleLabel;
    public static TextView songArtistLabel;

    public LayoutInflater inflater;

    public static CircularSeekBar circularSeekBar;

    public static ImageButton btnPlay;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;

    public GestureDetectorCompat gestureDetector;

    public View.OnTouchListener visualTouchListener;

    public SharedPreferences settings;

    public PopupWindow firstUsePopup;

    /**
     * Set only when an embedded picture is decoded, to the blurred version of that picture. It
     * keeps its last value when a later track has no art.
     */
    public static Drawable albumArtDrawable;

    public ResideMenuItemTextView settingsItem;
    public ResideMenuItemTextView equalizerItem;
    public ResideMenuItemTextView infoItem;
    public ResideMenuItemTextView timerItem;

    public static int[] backgroundResources = {R.drawable.background_album_view};
    public static BlurBuilder blur;
    public Bitmap blurredBitmap;

    /**
     * Seek steps in milliseconds, read by other classes through getSeekBackMs and
     * getSeekForwardMs.
     */
    public int currentSongIndex, seekBackMs = 5000, seekForwardMs = 5000;

    /**
     * Replaced by the service queue on each updateNowPlayingInfo call. Each map is one song, and
     * the key "songTime" holds its duration as a string.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();

    /**
     * Set true in onCreate and false in onBackPressed. Because it is static, any code can read it
     * without a reference to the activity.
     */
    public static Boolean active = false;

    /**
     * Held privately so it can be released before being replaced and again in onDestroy. Otherwise
     * the audio effect would stay alive after this screen is gone.
     */
    private Equalizer equalizer;


    /**
     * These static accessors take a layout and return its field, letting helper classes read state
     * through one call shape.
     */
    public static PlaybackService getPlaybackService(ScreenLayout4 layout) {
        return layout.playbackService;
    }

    public static Utilities getUtilities(ScreenLayout4 layout) {
        return layout.utilities;
    }

    public static ImageButton getRepeatButton(ScreenLayout4 layout) {
        return layout.repeatButton;
    }

    public static TextView getSongCurrentDurationLabel(ScreenLayout4 layout) {
        return layout.songCurrentDurationLabel;
    }

    public static Handler getHandler(ScreenLayout4 layout) {
        return layout.mHandler;
    }

    public static GestureDetectorCompat getGestureDetector(ScreenLayout4 layout) {
        return layout.gestureDetector;
    }

    public static PopupWindow getFirstUsePopup(ScreenLayout4 layout) {
        return layout.firstUsePopup;
    }

    public static SharedPreferences getSettings(ScreenLayout4 layout) {
        return layout.settings;
    }

    public static LayoutInflater getInflater(ScreenLayout4 layout) {
        return layout.inflater;
    }

    public static int getSeekForwardMs(ScreenLayout4 layout) {
        return layout.seekForwardMs;
    }

    public static int getSeekBackMs(ScreenLayout4 layout) {
        return layout.seekBackMs;
    }

    /**
     * Setters store the value and return it, so a caller can assign and use the new value in a
     * single expression.
     */
    public static PopupWindow setFirstUsePopup(ScreenLayout4 layout, PopupWindow window) {
        layout.firstUsePopup = window;
        return window;
    }

    public static LayoutInflater setInflater(ScreenLayout4 layout, LayoutInflater inflater) {
        layout.inflater = inflater;
        return inflater;
    }


    /**
     * Wrapping the base context with Calligraphy lets the library apply custom fonts to views
     * inflated under this activity.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Every touch on the window is routed through the reside menu instead of the default activity
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Builds a snackbar anchored to the content root, then restyles its view: background colour,
     * white centred text, and a 13 dp size converted to pixels.
     */
    public void showSnackbar(String message) {
        TSnackbar snackbar = TSnackbar
                .make(findViewById(android.R.id.content), message, -1);
        snackbar.setActionTextColor(-1);


        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // The size is passed in raw pixels, so dpToPx is what scales it with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // both result codes carry the index of the song to play
        if (resultCode == 100) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            playSong(currentSongIndex, getApplicationContext());
        }

        if (resultCode == 101) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            playSong(currentSongIndex, getApplicationContext());
        }

        // The three result codes checked here are distinct, so at most one branch runs per call.
        // On RESULT_OK any old equalizer is released first, then a new one is bound at priority 0
        // to the player's current audio session and enabled.
        if (resultCode == Activity.RESULT_OK) {
            if (equalizer != null) {
                equalizer.release();
            }
            equalizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before finish so other code stops treating the screen as shown. The
        // slide transition replaces the default exit animation.
        active = false;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);

    }


    /**
     * Gesture listener whose onFling reports every fling as consumed without acting on it.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        // Removing before re-posting keeps only one progressUpdater pending after a seek. Nothing
        // is re-posted while no track is active.
        mHandler.removeCallbacks(progressUpdater);
        if (PlaybackService.isTrackActive) {
            int totalDuration = PlaybackService.mediaPlayer.getDuration();
            // The seek bar's progress runs on the 0 to 100 scale set in updateNowPlayingInfo and
            // is converted to milliseconds against the track duration.
            int currentPosition = utilities.calculateSeekPosition(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            PlaybackService.mediaPlayer.seekTo(currentPosition);

            scheduleProgressUpdate();
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {

    }



    /**
     * Preferences are re-read on each completion, so a repeat or shuffle change takes effect from
     * the next track end. Repeat-one takes priority over shuffle.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        SharedPreferences mPrefs = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        Integer intRepeatSetting = mPrefs.getInt("isRepeat", 0);
        Integer intShuffleSetting = mPrefs.getInt("isShuffle", 0);
        Integer intShakeSetting = mPrefs.getInt("isShake", 0);

        if (intRepeatSetting == 1) {
            playSong(currentSongIndex, getApplicationContext());
        } else if (intShuffleSetting == 1) {
            // shuffle is on - play a random song
            Random rand = new Random();
            // The bound works out to songsList.size(), so nextInt yields an index from 0 to
            // size-1. For example, with 5 songs it yields 0 through 4.
            currentSongIndex = rand.nextInt((songsList.size() - 1 - 0 + 1) + 0);
            playSong(currentSongIndex, getApplicationContext());
        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (songsList.size() - 1)) {
                playSong(currentSongIndex + 1, getApplicationContext());
                currentSongIndex = currentSongIndex + 1;
            } else {
                // play first song
                playSong(0, getApplicationContext());
                currentSongIndex = 0;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.app_bar_play_next4);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        active = true;
        playerBackground = findViewById(R.id.player_background);

        gestureDetector = new GestureDetectorCompat(this, new MyGestureListener());
        visualTouchListener = new ScreenLayoutTouchListener(this);
        LinearLayout mLinearVisualView = findViewById(R.id.linear_visual);
        mLinearVisualView.setOnTouchListener(visualTouchListener);
        settings = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // Fullscreen defaults to on when no value is stored. The translucent status bar applies
        // only when fullscreen is off and the device runs KitKat or later.
        Integer intFullscreenSetting = StringHelper.getInt(settings, "isFullscreen", 1);
        if (intFullscreenSetting == 1) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // translucent status bar
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        AppBarLayout app_bar_2 = (AppBarLayout) findViewById(R.id.app_bar_2);

        // A missing "isStartedbefore" value counts as first run. Only then is the instruction
        // popup inflated and its show posted 500 ms later on a new Handler.
        Boolean blnFirstTime = StringHelper.getInt(settings, "isStartedbefore", 0) == 0 ? true : false;

        if (blnFirstTime) {
            inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) inflater.inflate(R.layout.first_use_instruction, null);
            firstUsePopup = new PopupWindow(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            new Handler().postDelayed(new ShowInstructionRunnable(this, container), 500);

            Button btnDismiss = container.findViewById(R.id.button_dismiss);
            btnDismiss.setOnClickListener(new StartupDismissListener(this));
        }

        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        // The default skin is 9. Any value with no branch below, such as 2, leaves the menu
        // background unset.
        Integer intSkinSetting = settings.getInt("isSkin", 9);

        if (intSkinSetting == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (intSkinSetting == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (intSkinSetting == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (intSkinSetting == 0) {
            resideMenu.setBackground(R.drawable.background11);
        } else if (intSkinSetting == 5) {
            resideMenu.setBackground(R.drawable.background15);
        } else if (intSkinSetting == 6) {
            resideMenu.setBackground(R.drawable.background16);
        } else if (intSkinSetting == 7) {
            resideMenu.setBackground(R.drawable.background17);
        } else if (intSkinSetting == 8) {
            resideMenu.setBackground(R.drawable.background18);
        } else if (intSkinSetting == 9) {
            resideMenu.setBackground(R.drawable.background19);
        } else if (intSkinSetting == 100) {
            // Custom skin: the stored path is used only if its file size, integer-divided by 1024,
            // is above zero. A 5000-byte file gives 4 and is used; an 800-byte or missing file
            // gives 0 and falls back to background11.
            String strCustomTheme = settings.getString("isCustomTheme", null);
            File imgFile = new File(strCustomTheme);
            long fileSizeInKB = imgFile.length() / 1024;
            String strFileSize = String.valueOf(fileSizeInKB);
            if (Integer.parseInt(strFileSize) > 0) {
                resideMenu.setBackground(strCustomTheme);
            } else {
                resideMenu.setBackground(R.drawable.background11);
            }
        }
        final RelativeLayout rl = findViewById(R.id.relative_nowplaying4);
        // The now-playing layout is registered with the reside menu's ignored views before scaling
        // and shadow are applied.
        resideMenu.addIgnoredView(rl);
        applyResideMenuScale();

        resideMenu.setShadowVisible(true);

        // create menu items;
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16);
        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16);
        infoItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " ");
        infoItem.setTypeface(16);
        timerItem = new ResideMenuItemTextView(this, R.drawable.ic_av_timer_white_36dp, " ");
        timerItem.setTypeface(16);

        // menu item click listeners
        equalizerItem.setOnClickListener(new IntentClickListener(this));
        settingsItem.setOnClickListener(new SettingsButtonClickListener(this));
        infoItem.setOnClickListener(new OpenAboutListener(this));
        timerItem.setOnClickListener(new DialogHolder(this));

        // Each item is added with the same second argument 0, in the order equalizer, timer,
        // settings, info.
        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(timerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(infoItem, 0);

        // The pager lives inside the reside menu, so the song list fragment is attached there
        // rather than to the activity layout.
        final ViewPager vpPager = resideMenu.viewPager;

        // viewpager adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        PlaylistFragment playlistFragment = new PlaylistFragment();
        adapter.addFragment(playlistFragment, "SONGS");
        vpPager.setAdapter(adapter);

        // All player buttons
        album_art = (ImageView) findViewById(R.id.album_art);

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        // Selecting the labels is what lets a TextView with marquee ellipsis scroll long titles
        // and artist names.
        songTitleLabel.setSelected(true);
        songArtistLabel = (TextView) findViewById(R.id.songArtist);
        songArtistLabel.setSelected(true);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

        utilities = new Utilities();

        // Listeners
        circularSeekBar.setOnSeekBarChangeListener(this);
        // Must exist before updateNowPlayingInfo runs, because that method reads the index and
        // queue from this instance.
        playbackService = new PlaybackService();

        // setting play button listener
        btnPlay.setOnClickListener(new PlayButtonClickListener(this));

        // setting next button listener
        btnNext.setOnTouchListener(new NextButtonTouchListener(this));

        // setting previous button listener
        btnPrevious.setOnTouchListener(new PreviousButtonTouchListener(this));

        // Displaying current song information
        updateNowPlayingInfo();

        // Buttons
        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);

        // get saved repeat mode
        Integer intRepeatSetting = settings.getInt("isRepeat", 0);

        // 0 : no repeat
        // 1 : repeat one song
        // 2 : repeat all songs
        if (intRepeatSetting == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (intRepeatSetting == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        }

        // setting shuffle button listener
        shuffleButton.setOnClickListener(new ShuffleToggleListener(this));

        // setting repeat button listener
        repeatButton.setOnClickListener(new RepeatToggleListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        // Clearing the pending update keeps the Handler from running progressUpdater after the
        // activity is destroyed.
        mHandler.removeCallbacks(progressUpdater);
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_playlist) {
            // Opens the reside menu with argument 1 when the playlist action is chosen. Other
            // items fall through to the superclass.
            resideMenu.openMenu(1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        scheduleProgressUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posts progressUpdater once, 100 ms ahead. Callers that may already have one pending remove
     * it first, as the seek callbacks do.
     */
    public void scheduleProgressUpdate() {
        mHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Refreshes art, labels, seek bar and play icon for the service's current track. Art change is
     * a two-stage animation: a fade-out with a 300 ms offset and 500 ms duration, whose listener
     * receives the 500 ms fade-in. The fade-in listener differs by case. Embedded art uses
     * EmbeddedArtFadeInListener; no art, or any exception while reading or blurring, uses
     * DefaultArtFadeInListener. Both get the retriever.
     */
    public void updateNowPlayingInfo() {
        MediaMetadataRetriever metaRetriver = null;
        metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(PlaybackService.getPath());
            // The picture is decoded, blurred through the static blur helper, and stored in
            // albumArtDrawable before the animation starts.
            if (metaRetriver.getEmbeddedPicture() != null) {
                byte[] art = metaRetriver.getEmbeddedPicture();
                Bitmap bmap = BitmapFactory.decodeStream(new ByteArrayInputStream(art));
                Bitmap blurredBitmap = blur.blurBitmap(getApplicationContext(), bmap);
                albumArtDrawable = new BitmapDrawable(getResources(), blurredBitmap);

                AlphaAnimation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
                animationFadeOut.setInterpolator(new AccelerateInterpolator());
                animationFadeOut.setStartOffset(300);
                animationFadeOut.setDuration(500);
                animationFadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, animationFadeIn));

                animationFadeIn.setInterpolator(new AccelerateInterpolator());
                animationFadeIn.setStartOffset(0);
                animationFadeIn.setDuration(500);
                animationFadeIn.setAnimationListener(new EmbeddedArtFadeInListener(this, metaRetriver));

                album_art.startAnimation(animationFadeOut);
            } else {
                AlphaAnimation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
                animationFadeOut.setInterpolator(new AccelerateInterpolator());
                animationFadeOut.setStartOffset(300);
                animationFadeOut.setDuration(500);
                animationFadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, animationFadeIn));

                animationFadeIn.setInterpolator(new AccelerateInterpolator());
                animationFadeIn.setStartOffset(0);
                animationFadeIn.setDuration(500);
                animationFadeIn.setAnimationListener(new DefaultArtFadeInListener(this, metaRetriver));

                album_art.startAnimation(animationFadeOut);
            }
        } catch (Exception e) {
            AlphaAnimation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
            AlphaAnimation animationFadeIn = new AlphaAnimation(0.0f, 1.0f);
            animationFadeOut.setInterpolator(new AccelerateInterpolator());
            animationFadeOut.setStartOffset(300);
            animationFadeOut.setDuration(500);
            animationFadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, animationFadeIn));

            animationFadeIn.setInterpolator(new AccelerateInterpolator());
            animationFadeIn.setStartOffset(0);
            animationFadeIn.setDuration(500);
            animationFadeIn.setAnimationListener(new DefaultArtFadeInListener(this, metaRetriver));

            album_art.startAnimation(animationFadeOut);
        }

        // The artist label is blanked first and then set from PlaybackService. The title and
        // artist come from the service's static getters, not from songsList.
        songArtistLabel.setText(" ");
        songTitleLabel.setText(PlaybackService.getTitle());
        songArtistLabel.setText(PlaybackService.getArtistName());

        // set Progress bar values
        btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
        circularSeekBar.setProgress(0);
        // A maximum of 100 makes progress a percentage, which onStopTrackingTouch converts back to
        // milliseconds.
        circularSeekBar.setMax(100);

        currentSongIndex = playbackService.getCurrentIndex();
        songsList = playbackService.getQueue();


        // With an active track, polling updates the display. Otherwise a static 0 position is
        // shown against the queued song's duration.
        if (PlaybackService.isTrackActive) {
            scheduleProgressUpdate();
        } else {
            long duration = 0;
            try {
                // If the index is out of range or "songTime" is missing or not numeric, the
                // exception is printed and duration stays 0.
                duration = Integer.parseInt(songsList.get(currentSongIndex).get("songTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentDuration = 0;
            // Formats a zero position and drops its first two characters before display.
            songCurrentDurationLabel.setText(utilities.formatDuration(currentDuration).substring(2));
            circularSeekBar.setProgress(utilities.percentage(currentDuration, duration));
        }


        try {
            // The playing branch is empty, leaving the pause icon set earlier. The play icon is
            // shown when not playing or when isPlaying throws.
            if (PlaybackService.isPlaying()) {
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
            }
        } catch (Exception e) {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
        }
    }

    /**
     * Persists the index, loads and plays that song through the service instance, then starts
     * progress polling. The index is written with apply, so the write is queued and does not block
     * the caller.
     */
    public void playSong(int index, Context context) {

        // storing current song index
        SharedPreferences.Editor editor = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit();
        // Stored under "currentSong" in the same "settingfile" preferences read elsewhere in this
        // class.
        editor.putInt("currentSong", index);
        editor.apply();

        // load the song at this index
        playbackService.setCurrentIndex(index, getApplicationContext());

        // playing song
        playbackService.playCurrentSong(context);

        // Schedule handler to update media progress
        scheduleProgressUpdate();
    }


}
