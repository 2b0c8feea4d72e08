/*
 * Drives a now-playing screen that lays out playback controls, a seek bar, title and artist text
 * and an animated album-art background, and wraps them in a side menu whose background comes from
 * saved skin preferences. Playback is handed to a PlaybackService object and its static player.
 * This activity keeps a copy of the queue and the current index, saves the chosen index, and after
 * a track ends it replays, picks a random track or advances with wrap-around. A Handler runs
 * progressUpdater 100 ms after each scheduleProgressUpdate call, and seek-bar drags and onDestroy
 * remove those pending posts. Many views are static fields, so every instance of the screen
 * overwrites the same shared references in onCreate.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.adapters.ViewPagerAdapter;
import com.quadabex.music.player.customview.residemenu.ResideMenu;
import com.quadabex.music.player.customview.residemenu.ResideMenuItemTextView;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.AboutClickListener2;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.DefaultArtFadeInListener;
import com.quadabex.propack.DefaultArtFadeOutListener;
import com.quadabex.propack.DialogHolder;
import com.quadabex.propack.DismissInstructionListener;
import com.quadabex.propack.EmbeddedArtFadeInListener;
import com.quadabex.propack.NextButtonTouchListener;
import com.quadabex.propack.NowPlayingClickListener2;
import com.quadabex.propack.PlayButtonClickListener;
import com.quadabex.propack.PreviousButtonTouchListener;
import com.quadabex.propack.ProgressUpdateRunnable2;
import com.quadabex.propack.RepeatClickListener;
import com.quadabex.propack.OpenSettingsClickListener;
import com.quadabex.propack.ShowInstructionRunnable;
import com.quadabex.propack.ShuffleClickListener;
import com.quadabex.propack.NavigationClickListener;
import com.quadabex.propack.VisualTouchListener;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The seek-bar listener role is wired in onCreate; onCompletion and onPrepared run only when a
 * MediaPlayer is given this activity as its listener.
 */
public class ScreenLayout3 extends NowPlayingScreenActivity implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener, Serializable, MediaPlayer.OnPreparedListener {

    public Handler mHandler = new Handler();
    /**
     * Static, so the art view found by the latest onCreate is the one any holder of this class
     * animates; it uses the same view id as the local playerBackground in onCreate.
     */
    public static KenBurnsView album_art;
    public ResideMenuItemTextView timerItem;
    public ResideMenuItemTextView equalizerItem;
    public View.OnTouchListener visualTouchListener;
    public ResideMenuItemTextView settingsItem;
    public ResideMenuItemTextView infoItem;
    public GestureDetectorCompat gestureDetector;
    public static FloatingActionButton btnPlay;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;
    public static SeekBar songSeekBar;
    public TextView songCurrentDurationLabel;
    public static Boolean active = false;
    public int seekForwardTime = 5000;
    public int seekBackwardTime = 5000;
    public static TextView songTitleView;
    public static TextView songArtistView;
    public LayoutInflater layoutInflater;
    public SharedPreferences settings;
    /**
     * Holds a single drawable.
     */
    public static int[] backgroundResources = {
            R.drawable.background_album_view,
    };
    public static BlurBuilder blurBuilder;
    public Bitmap blurredBitmap;
    /**
     * Built during field initialisation with a reference to this activity; scheduleProgressUpdate
     * posts it and several callbacks remove it from mHandler.
     */
    public Runnable progressUpdater = new ProgressUpdateRunnable2(this);

    /**
     * Replaced by the service's queue each time updateNowPlayingView runs, so this initial empty
     * list only matters before that call.
     */
    public ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
    public Utilities utilities = new Utilities();
    public int currentSongIndex;
    public PopupWindow instructionPopup;
    public PlaybackService playbackService;
    /**
     * Created in onActivityResult on RESULT_OK; any previous instance is released first, and
     * onDestroy releases it and clears the field.
     */
    private Equalizer activeEqualizer;

    /**
     * Static accessors and setters that take the layout explicitly; each reads or writes the named
     * instance field, and the two setters return the value they stored.
     */
    public static PlaybackService getPlaybackService(ScreenLayout3 layout) {
        return layout.playbackService;
    }

    public static Utilities getUtilities(ScreenLayout3 layout) {
        return layout.utilities;
    }

    public static ImageButton getRepeatButton(ScreenLayout3 layout) {
        return layout.repeatButton;
    }

    public static TextView getSongCurrentDurationLabel(ScreenLayout3 layout) {
        return layout.songCurrentDurationLabel;
    }

    public static Handler getHandler(ScreenLayout3 layout) {
        return layout.mHandler;
    }

    public static GestureDetectorCompat getGestureDetector(ScreenLayout3 layout) {
        return layout.gestureDetector;
    }

    public static LayoutInflater getInflater(ScreenLayout3 layout) {
        return layout.layoutInflater;
    }

    public static PopupWindow getInstructionPopup(ScreenLayout3 layout) {
        return layout.instructionPopup;
    }

    public static SharedPreferences getSettings(ScreenLayout3 layout) {
        return layout.settings;
    }

    public static int getSeekBackwardTime(ScreenLayout3 layout) {
        return layout.seekBackwardTime;
    }

    public static int getSeekForwardTime(ScreenLayout3 layout) {
        return layout.seekForwardTime;
    }

    public static LayoutInflater setInflater(ScreenLayout3 layout, LayoutInflater inflater) {
        layout.layoutInflater = inflater;
        return inflater;
    }

    public static PopupWindow setInstructionPopup(ScreenLayout3 layout, PopupWindow popup) {
        layout.instructionPopup = popup;
        return popup;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity attaches, so inflated text
        // views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window goes to the side menu first, and its return value is used as
        // is, so the menu decides what reaches the content views.
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Claims every fling by returning true and does nothing else; the detector is built with it in
     * onCreate.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyGestureListener() {}

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes are ignored; result codes 100 and 101 are handled the same way, reading
        // songIndex from the extras, storing it and playing that track.
        if (resultCode == 100) {
            Bundle data = intent.getExtras();
            currentSongIndex = data.getInt("songIndex");
            playSongAt(currentSongIndex, getApplicationContext());
        }
        if (resultCode == 101) {
            Bundle data = intent.getExtras();
            currentSongIndex = data.getInt("songIndex");
            playSongAt(currentSongIndex, getApplicationContext());
        }

        // Checked independently of the two codes above; a new Equalizer with priority 0 is bound
        // to the static player's audio session and enabled.
        if (resultCode == RESULT_OK) {
            int audioSessionId = PlaybackService.mediaPlayer.getAudioSessionId();
            if (activeEqualizer != null) {
                activeEqualizer.release();
            }
            activeEqualizer = new Equalizer(0, audioSessionId);
            activeEqualizer.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the static active flag and stores isStartedbefore as 1, which stops the first-use
        // instructions in onCreate from appearing on later launches.
        active = false;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("isStartedbefore", 1);
        editor.apply();
        finish();
        // Called after finish, so the slide animation applies to leaving this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        final SharedPreferences settings;
        // Reads the preferences again instead of using the settings field, so repeat and shuffle
        // changes made since onCreate take effect.
        settings = getSharedPreferences("settingfile", MODE_PRIVATE);
        Integer isRepeat;
        Integer isShuffle;
        Integer isShakeInt;

        isRepeat = settings.getInt("isRepeat", 0);
        isShuffle = settings.getInt("isShuffle", 0);
        isShakeInt = settings.getInt("isShake", 0);

        // check for repeat is ON or OFF
        if (isRepeat == 1) {
            // repeat is on play same song again
            playSongAt(currentSongIndex, getApplicationContext());
        } else if (isShuffle == 1) {
            // shuffle is on - play a random song
            Random rand = new Random();
            // The bound works out to songList.size(), so a five-track queue yields an index from 0
            // to 4, and the current track can be picked again; an empty queue makes nextInt throw.
            currentSongIndex = rand.nextInt((songList.size() - 1 - 0 + 1) + 0);
            playSongAt(currentSongIndex, getApplicationContext());
        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (songList.size() - 1)) {
                // Only isRepeat equal to 1 replays, so the value 2 falls through to the shuffle
                // and next-track checks. With five tracks, index 2 plays 3, while index 4 takes
                // the else branch and wraps to 0.
                playSongAt(currentSongIndex + 1, getApplicationContext());
                // Here the index is updated after playSongAt, while the shuffle branch assigns it
                // first; either way it ends equal to the index just played.
                currentSongIndex = currentSongIndex + 1;
            } else {
                // play first song
                playSongAt(0, getApplicationContext());
                currentSongIndex = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_play_next3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        // Set here and cleared in onBackPressed; it is static, so it reflects the latest screen
        // instance.
        active = true;
        ImageView playerBackground = (ImageView) findViewById(R.id.player_background);

        gestureDetector = new GestureDetectorCompat(this, new MyGestureListener(), null);
        visualTouchListener = new VisualTouchListener(this);
        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linear_visual);
        linearlayout.setOnTouchListener(visualTouchListener);

        settings = getSharedPreferences("settingfile", MODE_PRIVATE);
        // Defaults to fullscreen when no value is saved; otherwise the status bar is made
        // translucent on API 19 and above.
        if (StringHelper.getInt(settings, "isFullscreen", 1) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        AppBarLayout someview = (AppBarLayout) findViewById(R.id.app_bar_2);

        album_art = (KenBurnsView) findViewById(R.id.player_background);

        // The menu must exist and be attached before its background, ignored views and items are
        // set below.
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        Integer skinChoice;
        // Defaults to 9, which selects background19; a saved value that matches no branch, such as
        // 2, leaves the menu background unset here.
        skinChoice = settings.getInt("isSkin", 9);

        if (skinChoice == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (skinChoice == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (skinChoice == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (skinChoice == 0) {
            resideMenu.setBackground(R.drawable.background11);
        } else if (skinChoice == 5) {
            resideMenu.setBackground(R.drawable.background15);
        } else if (skinChoice == 6) {
            resideMenu.setBackground(R.drawable.background16);
        } else if (skinChoice == 7) {
            resideMenu.setBackground(R.drawable.background17);
        } else if (skinChoice == 8) {
            resideMenu.setBackground(R.drawable.background18);
        } else if (skinChoice == 9) {
            resideMenu.setBackground(R.drawable.background19);
        } else if (skinChoice == 100) {
            String skinChoiceStr;
            skinChoiceStr = settings.getString("isCustomTheme", null);
            File file = new File(skinChoiceStr);
            // Size is the file length in whole kilobytes, so a custom image under 1024 bytes
            // counts as 0 and the built-in background11 is used instead.
            int size = Integer.parseInt(String.valueOf(file.length() / 1024));
            if (size > 0) {
                resideMenu.setBackground(skinChoiceStr);
            } else {
                resideMenu.setBackground(R.drawable.background11);
            }
        }
        LinearLayout linearlayout_toshadow = (LinearLayout) findViewById(R.id.seekbar);
        // Touches on the seek bar area are excluded from the menu's swipe handling, so dragging
        // the bar does not open the menu.
        resideMenu.addIgnoredView(linearlayout_toshadow);
        applyResideMenuScale();
        resideMenu.setShadowVisible(true);
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16.0F);
        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16.0F);
        infoItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " ");
        infoItem.setTypeface(16.0F);
        timerItem = new ResideMenuItemTextView(this, R.drawable.ic_av_timer_white_36dp, " ");
        timerItem.setTypeface(16.0F);

        equalizerItem.setOnClickListener(new NowPlayingClickListener2(this));
        settingsItem.setOnClickListener(new OpenSettingsClickListener(this));
        infoItem.setOnClickListener(new AboutClickListener2(this));
        timerItem.setOnClickListener(new DialogHolder(this));


        // All four items are added with the same second argument 0, in the order equalizer, timer,
        // settings and info.
        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(timerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(infoItem, 0);

        ViewPager viewPager = resideMenu.viewPager;

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        // The pager inside the side menu gets one page, a PlaylistFragment titled SONGS.
        adapter.addFragment(new PlaylistFragment(), "SONGS");
        viewPager.setAdapter(adapter);

        // Runs only until onBackPressed has saved isStartedbefore as 1; the full-screen focusable
        // popup is posted after 1500 ms and its dismiss button is wired right away.
        if (StringHelper.getInt(settings, "isStartedbefore", 0) == 0) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.first_use_instruction, null);
            // full-screen first-use instructions
            instructionPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            final Handler handler = new Handler();
            handler.postDelayed(new ShowInstructionRunnable(this, container), 1500);
            Button btn_dismiss = (Button) container.findViewById(R.id.button_dismiss);
            btn_dismiss.setOnClickListener(new DismissInstructionListener(this));
        }

        btnPlay = (FloatingActionButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        songSeekBar = (SeekBar) findViewById(R.id.circularSeekBar1);
        songTitleView = (TextView) findViewById(R.id.songTitle);
        // Selecting the title and artist views enables their marquee scrolling when the text is
        // too long to fit.
        songTitleView.setSelected(true);
        songArtistView = (TextView) findViewById(R.id.songArtist);
        songArtistView.setSelected(true);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        utilities = new Utilities();
        songSeekBar.setOnSeekBarChangeListener(this);
        playbackService = new PlaybackService();

        btnPlay.setOnClickListener(new PlayButtonClickListener(this));

        btnNext.setOnTouchListener(new NextButtonTouchListener(this));

        btnPrevious.setOnTouchListener(new PreviousButtonTouchListener(this));

        // Called after the controls and the playback service object exist, because it reads the
        // service state and writes to those static views.
        updateNowPlayingView();

        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);
        Integer wantRepeat = 0;
        wantRepeat = settings.getInt("isRepeat", 0);
        // 1 shows the repeat-one icon and 2 the repeat-all icon; any other value keeps the icon
        // from the layout.
        if (wantRepeat == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (wantRepeat == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        }

        shuffleButton.setOnClickListener(new ShuffleClickListener(this));

        repeatButton.setOnClickListener(new RepeatClickListener(this));
    }

    public void updateNowPlayingView() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Any failure while reading metadata, such as a path the retriever cannot open, goes to
        // the catch block, which runs the same default-art fade as a track without embedded art.
        try {
            mmr.setDataSource(PlaybackService.getPath());
            byte[] data = mmr.getEmbeddedPicture();

            if (data != null) {
                // The embedded image is decoded and blurred before it is wrapped, but this
                // drawable is not used afterwards in this method.
                Bitmap bitmap = blurBuilder.blurBitmap(getApplicationContext(), BitmapFactory.decodeStream(new ByteArrayInputStream(data)));
                BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);

                Animation fadeOut = new AlphaAnimation(1, 0);
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                // The fade-out waits 300 ms and then lasts 500 ms; its listener is given the
                // fade-in animation.
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                // This branch differs from the others only in its fade-in listener, which gets the
                // embedded-art handling and the retriever.
                fadeIn.setAnimationListener(new EmbeddedArtFadeInListener(this, mmr));
                album_art.startAnimation(fadeOut);
            } else {
                Animation fadeOut = new AlphaAnimation(1, 0);
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new DefaultArtFadeInListener(this, mmr));
                album_art.startAnimation(fadeOut);
            }
        } catch (Exception e) {

            Animation fadeOut = new AlphaAnimation(1, 0);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(300);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(0);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new DefaultArtFadeInListener(this, mmr));
            album_art.startAnimation(fadeOut);
        }

        songArtistView.setText(" ");

        // Title and artist come from the service's static getters; the pause icon is set first and
        // is replaced by the play icon at the end if nothing is playing.
        songTitleView.setText(PlaybackService.getTitle());
        songArtistView.setText(PlaybackService.getArtistName());
        btnPlay.setImageResource(R.drawable.btn_pause);
        songSeekBar.setProgress(0);
        // The bar runs from 0 to 100, and onStopTrackingTouch turns that progress back into a
        // player position.
        songSeekBar.setMax(100);
        currentSongIndex = playbackService.getCurrentIndex();
        songList = playbackService.getQueue();
        // With a track loaded, progress updates start; otherwise the label and bar are reset,
        // using the queue entry's songTime, which stays 0 if it is missing or not a number.
        if (PlaybackService.isTrackActive) {
            scheduleProgressUpdate();
        } else {
            long seconds = 0;
            try {
                seconds = Integer.parseInt(songList.get(currentSongIndex).get("songTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows the formatted zero duration without its first two characters.
            songCurrentDurationLabel.setText(utilities.formatDuration(0L).substring(2));
            songSeekBar.setProgress(utilities.percentage(0L, seconds));
        }
        if (!PlaybackService.isPlaying()) {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }

    public void playSongAt(int songIndex, Context c) {

        // Saves the index under currentSong before asking the service to switch and play, then
        // schedules the first progress update.
        SharedPreferences settings = c.getSharedPreferences("settingfile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("currentSong", songIndex);
        editor.apply();
        playbackService.setCurrentIndex(songIndex, getApplicationContext());
        playbackService.playCurrentSong(c);
        scheduleProgressUpdate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops pending progress updates so they do not move the bar while the user drags it.
        mHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removes the updater again, then seeks only when a track is loaded, converting the 0 to
        // 100 progress with the player's duration, and resumes updates.
        mHandler.removeCallbacks(progressUpdater);
        if (PlaybackService.isTrackActive == true) {
            PlaybackService.mediaPlayer.seekTo(utilities.calculateSeekPosition(seekBar.getProgress(), PlaybackService.mediaPlayer.getDuration()));
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public void showSnackbar(String snackBarText) {
        int snackBarTimeLength = -1;
        // The text size below is converted from 13 dp to pixels because it is applied with
        // COMPLEX_UNIT_PX.
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), snackBarText, snackBarTimeLength);
        snackbar.setActionTextColor(Color.WHITE);


        View view = snackbar.getView();
        view.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13.0F));
        textView.setGravity(1);
        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The playlist action opens the side menu with argument 1; any other item goes to the
        // default handling.
        if (item.getItemId() == R.id.menu_playlist) {
            resideMenu.openMenu(1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The updater is removed before the activity is torn down so it cannot run against a
        // destroyed screen; the equalizer is released and the field cleared.
        mHandler.removeCallbacks(progressUpdater);
        if (activeEqualizer != null) {
            activeEqualizer.release();
            activeEqualizer = null;
        }
        super.onDestroy();
    }

    public void scheduleProgressUpdate() {
        // Posts the updater 100 ms later without removing a post that is already pending, so
        // clearing those posts is left to the seek-bar callbacks and onDestroy.
        mHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the prepared player, then begins progress updates.
        mp.start();
        scheduleProgressUpdate();
    }

    @Override
    public void onPause() {
        // Only defers to the superclass; nothing here removes the progress updater, so posts keep
        // running while the screen is paused.
        super.onPause();
    }
}
