/*
 * Runs the now-playing screen: it lays out the player and a side menu, wires the playback buttons
 * to helper listener classes that get this activity, and mirrors the current track of
 * PlaybackService on screen. onCreate reads the "settingfile" preferences for fullscreen mode,
 * menu skin and repeat icon, builds the ResideMenu with four items and a one-page playlist pager,
 * and ends by calling updateNowPlayingInfo. updateNowPlayingInfo fades the album art out and back
 * in, fills the title, artist and seek bar, and copies the queue and index from playbackService.
 * Progress redraws go through mHandler posting progressRunnable, which seeking and onDestroy
 * cancel. When a track ends, onCompletion picks the next index from the repeat and shuffle
 * preferences.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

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
import android.support.design.widget.FloatingActionButton;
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
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.quadabex.propack.PreviousButtonTouchListener;
import com.quadabex.propack.ShuffleClickListener;
import com.quadabex.propack.RepeatClickListener;
import com.quadabex.propack.AlbumArtFadeListener;
import com.quadabex.propack.DefaultArtFadeOutListener;
import com.quadabex.propack.AlbumArtAnimationListener;
import com.quadabex.propack.NowPlayingAlbumArtAnimationListener;
import com.quadabex.propack.ProgressUpdateRunnable;
import com.quadabex.propack.ScreenLayout2ClickListener;
import com.quadabex.propack.NowPlayingTouchListener;
import com.quadabex.propack.IntentClickListener;
import com.quadabex.propack.OpenSettingsClickListener;
import com.quadabex.propack.OpenAboutListener;
import com.quadabex.propack.DialogHolder;
import com.quadabex.propack.PlayButtonClickListener;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.NextButtonTouchListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own player and seek-bar listener, but only the seek-bar registration happens in
 * onCreate.
 */
public class ScreenLayout2 extends NowPlayingScreenActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
        NavigationView.OnNavigationItemSelectedListener, Serializable {

    /**
     * The views are static, so they point at the views of whichever instance last ran onCreate,
     * and other classes can reach them without an instance.
     */
    public static FloatingActionButton btnPlay;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;
    public static SeekBar circularSeekBar;
    public static TextView songArtistView;
    public static TextView songTitleView;
    public static ImageView album_art;
    public static BlurBuilder blurBuilder;
    public static Drawable blurredDrawable;
    /**
     * Boxed flag, set true in onCreate and false in onBackPressed.
     */
    public static Boolean active = false;
    public static ImageView playerBackgroundView;
    public static int[] backgroundResIds = {R.drawable.background_album_view,};
    /**
     * Position in songList; updateNowPlayingInfo reloads it from playbackService, and
     * onActivityResult and onCompletion overwrite it.
     */
    public int currentSongIndex;
    public ImageButton repeatButton;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity.
     */
    public Handler mHandler;
    public Runnable progressRunnable;
    /**
     * Static, so one Equalizer outlives any single instance and is released before it is replaced.
     */
    private static Equalizer equalizer;
    /**
     * Seek steps of 5000 ms; the listener classes read them through the static getters.
     */
    public int seekForwardMs;
    public int seekBackwardMs;
    public Utilities utilities;
    public PlaybackService playbackService;
    /**
     * Replaced in updateNowPlayingInfo by playbackService.getQueue(); each entry's "songTime"
     * value is parsed as the track length.
     */
    public ArrayList<HashMap<String, String>> songList;
    public TextView songCurrentDurationLabel;
    public GestureDetectorCompat gestureDetector;
    public SharedPreferences settings;
    public LayoutInflater layoutInflater;
    public PopupWindow popupWindow;
    public Bitmap backgroundBitmap;
    public ImageButton shuffleButton;
    public View.OnTouchListener visualTouchListener;
    public ResideMenuItemTextView equalizerItem;
    public ResideMenuItemTextView infoItem;
    public ResideMenuItemTextView timerItem;
    public ResideMenuItemTextView settingsItem;

    /**
     * The handler and runnable are set up here, not in onCreate, so they exist before any seek or
     * prepared callback; onCreate builds utilities a second time.
     */
    public ScreenLayout2() {
        mHandler = new Handler();
        progressRunnable = new ProgressUpdateRunnable(this);
        seekForwardMs = 5 * 1000;
        seekBackwardMs = 5 * 1000;
        songList = new ArrayList<HashMap<String, String>>();
        utilities = new Utilities();
    }

    // Accessors used by the listener classes
    public static PlaybackService getPlaybackService(ScreenLayout2 layout) {
        return layout.playbackService;
    }

    public static Utilities getUtilities(ScreenLayout2 layout) {
        return layout.utilities;
    }

    public static ImageButton getRepeatButton(ScreenLayout2 layout) {
        return layout.repeatButton;
    }

    public static TextView getSongCurrentDurationLabel(ScreenLayout2 layout) {
        return layout.songCurrentDurationLabel;
    }

    public static Handler getHandler(ScreenLayout2 layout) {
        return layout.mHandler;
    }

    public static GestureDetectorCompat getGestureDetector(ScreenLayout2 layout) {
        return layout.gestureDetector;
    }

    public static LayoutInflater getInflater(ScreenLayout2 layout) {
        return layout.layoutInflater;
    }

    public static PopupWindow getPopupWindow(ScreenLayout2 layout) {
        return layout.popupWindow;
    }

    public static int getSeekBackwardMs(ScreenLayout2 layout) {
        return layout.seekBackwardMs;
    }

    public static int getSeekForwardMs(ScreenLayout2 layout) {
        return layout.seekForwardMs;
    }

    public static SharedPreferences getSettings(ScreenLayout2 layout) {
        return layout.settings;
    }

    /**
     * Stores the value and also returns it, so a caller can assign and use it in one expression.
     */
    public static LayoutInflater setInflater(ScreenLayout2 layout, LayoutInflater inflater) {
        layout.layoutInflater = inflater;
        return inflater;
    }

    public static PopupWindow setPopupWindow(ScreenLayout2 layout, PopupWindow window) {
        layout.popupWindow = window;
        return window;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that font attributes are applied to inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through resideMenu instead of the default dispatch, so resideMenu must
        // exist before any touch arrives; onCreate assigns it.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 100 and 101 are handled the same way: each needs data with a "songIndex"
        // extra and plays that index.
        if (resultCode == 100) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // play selected song
            playSong(currentSongIndex, getApplicationContext());
        }
        if (resultCode == 101) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // play selected song
            playSong(currentSongIndex, getApplicationContext());
        }
        // On RESULT_OK the equalizer is rebuilt at priority 0 on the current player's audio
        // session; the old one is released first to free its native resources.
        if (resultCode == RESULT_OK) {

            if (equalizer != null) {
                equalizer.release();
            }
            equalizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);

        }
    }

    @Override
    public void onBackPressed() {
        // Clears the flag before finishing, then sets the slide transition for leaving.
        active = false;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SharedPreferences settings;

        // The preferences are read again at every track end, so a shuffle or repeat change takes
        // effect at the next completion.
        settings = getSharedPreferences("settingfile", MODE_PRIVATE);
        Integer isRepeat = settings.getInt("isRepeat", 0);
        Integer isShuffle = settings.getInt("isShuffle", 0);
        Integer isShake = settings.getInt("isShake", 0);

        // A repeat value of 1 replays the same index; the value 2 (shown with the repeat-all icon)
        // falls through to the next-song branch, which wraps to 0 anyway.
        if (isRepeat == 1) {
            playSong(currentSongIndex, getApplicationContext());
        } else if (isShuffle == 1) {
            Random rand = new Random();
            int min = 0;
            int max = songList.size() - 1;
            // With min 0 this is nextInt(size): for 5 songs it returns 0 to 4; an empty list gives
            // nextInt(0), which throws IllegalArgumentException.
            int randomNum = rand.nextInt((max - min + 1) + min);
            currentSongIndex = randomNum;
            playSong(currentSongIndex, getApplicationContext());

        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (songList.size() - 1)) {
                // playSong gets the new index directly, so updating the field after the call still
                // leaves the stored "currentSong" correct.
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
        setContentView(R.layout.app_bar_play_next2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        toolbar.setNavigationOnClickListener(new ScreenLayout2ClickListener(this));


        active = true;

        playerBackgroundView = (ImageView) findViewById(R.id.player_background);

        gestureDetector = new GestureDetectorCompat(this, new MyGestureListener(), null);
        visualTouchListener = new NowPlayingTouchListener(this);

        LinearLayout linear_visual = (LinearLayout) findViewById(R.id.linear_visual);
        linear_visual.setOnTouchListener(visualTouchListener);

        settings = getSharedPreferences("settingfile", MODE_PRIVATE);

        // With the default of 1, fullscreen is on unless the preference turns it off.
        Integer isFullScreen = StringHelper.getInt(settings, "isFullscreen", 1);
        // fullscreen from preferences, otherwise a translucent status bar on KitKat and later
        if (isFullScreen == 1) {
            // Otherwise, on KitKat and later, the status bar is made translucent; older versions
            // keep the normal bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        AppBarLayout appBarLayout2 = (AppBarLayout) findViewById(R.id.app_bar_2);

        album_art = (ImageView) findViewById(R.id.album_art);


        // resideMenu must exist before the background, ignored views and items are set on it
        // below.
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        // set a background image
        Integer isSkin = settings.getInt("isSkin", 9);

        if (isSkin == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (isSkin == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (isSkin == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (isSkin == 0) {
            resideMenu.setBackground(R.drawable.background11);
        } else if (isSkin == 5) {
            resideMenu.setBackground(R.drawable.background15);
        } else if (isSkin == 6) {
            resideMenu.setBackground(R.drawable.background16);
        } else if (isSkin == 7) {
            resideMenu.setBackground(R.drawable.background17);
        } else if (isSkin == 8) {
            resideMenu.setBackground(R.drawable.background18);
        } else if (isSkin == 9) {
            resideMenu.setBackground(R.drawable.background19);
        } else if (isSkin == 100) {
            // Skin 100 reads a custom image path; a null path makes new File throw
            // NullPointerException.
            String imageUri = null;
            imageUri = settings.getString("isCustomTheme", null);
            File file = new File(imageUri);
            // Dividing the byte length by 1024 makes any file under 1024 bytes, or a missing file
            // (length 0), give 0, which falls back to background11.
            long fileSizeInMB = file.length() / 1024;
            int i = Integer.parseInt(String.valueOf(fileSizeInMB));
            if (i > 0) {
                resideMenu.setBackground(imageUri);
            } else {
                resideMenu.setBackground(R.drawable.background11);
            }
        }

        LinearLayout playerseekbar = (LinearLayout) findViewById(R.id.seekbar);
        // Leaves the seek bar out of the menu's swipe handling so that dragging it seeks.
        resideMenu.addIgnoredView(playerseekbar);

        applyResideMenuScale();
        resideMenu.setShadowVisible(true);


        // Each item shows only an icon; its label is a single space.
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16.0F);

        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16.0F);

        infoItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " ");
        infoItem.setTypeface(16.0F);

        timerItem = new ResideMenuItemTextView(this, R.drawable.ic_av_timer_white_36dp, " ");
        timerItem.setTypeface(16.0F);


        equalizerItem.setOnClickListener(
                new IntentClickListener(this));
        settingsItem.setOnClickListener(
                new OpenSettingsClickListener(this));
        infoItem.setOnClickListener(
                new OpenAboutListener(this));
        timerItem.setOnClickListener(
                new DialogHolder(this));

        // add menu items
        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(timerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(infoItem, 0);

        // The pager inside the menu holds a single "SONGS" page with the playlist.
        ViewPager viewPager = resideMenu.viewPager;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        adapter.addFragment(new PlaylistFragment(), "SONGS");

        viewPager.setAdapter(adapter);

        btnPlay = (FloatingActionButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);

        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);

        circularSeekBar = (SeekBar) findViewById(R.id.circularSeekBar1);

        songTitleView = (TextView) findViewById(R.id.songTitle);
        // setSelected(true) lets a TextView set to marquee ellipsizing scroll long titles.
        songTitleView.setSelected(true);
        songArtistView = (TextView) findViewById(R.id.songArtist);
        songArtistView.setSelected(true);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

        utilities = new Utilities();

        // Listeners
        circularSeekBar.setOnSeekBarChangeListener(this);

        // A plain instance: playSong and updateNowPlayingInfo use its index and queue methods,
        // while track state is read from PlaybackService's static members.
        playbackService = new PlaybackService();

        btnPlay.setOnClickListener(new PlayButtonClickListener(this));

        btnNext.setOnTouchListener(new NextButtonTouchListener(this));

        btnPrevious.setOnTouchListener(new PreviousButtonTouchListener(this));

        // Must come after every view, utilities and playbackService are assigned, because
        // updateNowPlayingInfo reads all of them.
        updateNowPlayingInfo();


        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);

        // Only sets the icon: 1 shows repeat-one, 2 shows repeat-all, and 0 keeps the layout's
        // default image.
        Integer isRepeat = settings.getInt("isRepeat", 0);

        if (isRepeat == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (isRepeat == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        }

        shuffleButton.setOnClickListener(new ShuffleClickListener(this));
        repeatButton.setOnClickListener(new RepeatClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops any pending progress update so that it does not run after the activity is gone.
        mHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_playlist) {
            // The playlist menu item opens the side menu with argument 1 and consumes the event.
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
        // Starts playback, then restarts the progress redraws.
        mp.start();
        scheduleProgressUpdate();
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(progressRunnable);
        // The seek only happens while a track is active; otherwise the progress updates stay
        // stopped after the drag. The progress is on the 0–100 scale set by setMax(100) and is
        // turned into milliseconds against the track length.
        if (PlaybackService.isTrackActive) {
            int totalDuration = PlaybackService.mediaPlayer.getDuration();
            int currentPosition = utilities.calculateSeekPosition(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            PlaybackService.mediaPlayer.seekTo(currentPosition);

            // resume progress updates
            scheduleProgressUpdate();
        }

    }

    public void showSnackbar(String message) {
        // Duration -1 is the short-length constant; the text sits on translucent black with alpha
        // 0xBF.
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), message, -1);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        // The 13 dp size is converted to pixels and applied in pixel units, so it scales with
        // screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13.0F));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    public void playSong(int songIndex, Context context) {

        // The index is saved under "currentSong" before playback starts, so it is stored even if
        // starting fails; apply writes it in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        editor.putInt("currentSong", songIndex);
        editor.apply();


        // The index is set with the application context, while playCurrentSong gets the caller's
        // context.
        playbackService.setCurrentIndex(songIndex, getApplicationContext());

        playbackService.playCurrentSong(context);

        scheduleProgressUpdate();
    }

    public void scheduleProgressUpdate() {
        // Posts one run after 100 ms; removeCallbacks in the seek and destroy handlers cancels a
        // pending run.
        mHandler.postDelayed(progressRunnable, 100);
    }

    public void updateNowPlayingInfo() {
        // Reads the current track's metadata; all three branches fade the art out over 500 ms
        // after a 300 ms delay, then start a fade-in whose listener depends on the case.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(PlaybackService.getPath());
            // Embedded art is decoded and blurred, and the blurred image is stored in the static
            // blurredDrawable before the animation starts.
            if (mmr.getEmbeddedPicture() != null) {

                Bitmap songImage = BitmapFactory.decodeStream(new ByteArrayInputStream(
                        mmr.getEmbeddedPicture()));

                Bitmap blurred = BlurBuilder.blurBitmap(getApplicationContext(), songImage);

                blurredDrawable = new BitmapDrawable(getResources(), blurred);

                Animation fadeOut = new AlphaAnimation(1, 0);  // fade out animation
                // here 1 represents fully visible and 0 represents invisible
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);

                fadeOut.setDuration(500);


                fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);

                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new AlbumArtFadeListener(this, mmr));

                album_art.startAnimation(fadeOut);

            } else {

                // No embedded picture: same timing, with a different fade-in listener.
                Animation fadeOut = new AlphaAnimation(1, 0);  // fade out animation
                // here 1 represents fully visible and 0 represents invisible
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);

                fadeOut.setDuration(500);


                fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);

                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new AlbumArtAnimationListener(this, mmr));

                album_art.startAnimation(fadeOut);

            }

        } catch (Exception e) {

            // Any failure, such as an unusable path for setDataSource, lands here and still runs
            // the fade with its own listener.
            Animation fadeOut = new AlphaAnimation(1, 0);  // fade out animation
            // here 1 represents fully visible and 0 represents invisible
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(300);

            fadeOut.setDuration(500);


            fadeOut.setAnimationListener(new DefaultArtFadeOutListener(this, fadeIn));

            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(0);

            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new NowPlayingAlbumArtAnimationListener(this, mmr));

            album_art.startAnimation(fadeOut);

        }


        // Displaying song title

        songArtistView.setText(" ");
        // The title and artist come from PlaybackService's static getters, not from songList.
        songTitleView.setText(PlaybackService.getTitle());
        songArtistView.setText(PlaybackService.getArtistName());


        // Changing Button Image to pause image
        btnPlay.setImageResource(R.drawable.btn_pause);

        // set Progress bar values
        circularSeekBar.setProgress(0);
        // The bar runs from 0 to 100, so its progress is a percentage of the track.
        circularSeekBar.setMax(100);

        // The index and queue are copied only after the views are updated, so playbackService is
        // the source of both.
        currentSongIndex = playbackService.getCurrentIndex();

        songList = playbackService.getQueue();

        if (PlaybackService.isTrackActive) {
            // Updating progress bar
            scheduleProgressUpdate();
        } else {

            // With no active track, the length comes from the queue entry's "songTime"; a missing
            // entry or a value that is not a number leaves it at 0.
            long duration = 0;

            try {
                duration = Integer.parseInt(songList.get(currentSongIndex).get("songTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Displaying time completed playing
            songCurrentDurationLabel.setText(utilities.formatDuration(0).substring(2));
            // Updating progress bar
            circularSeekBar.setProgress(utilities.percentage(0, duration));
        }

        if (!PlaybackService.isPlaying()) {
            btnPlay.setImageResource(R.drawable.btn_play);
        }

    }

    /**
     * Left empty; the seek itself is applied when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Consumes fling gestures by returning true and does nothing else with them.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            return true;
        }
    }


}
