/*
 * Runs a now-playing screen. onCreate builds the toolbar, side menu and player controls, and reads
 * and writes the "settingfile" preferences for fullscreen, skin, repeat, shuffle and first use.
 * Play, pause, skip, seek and sleep-timer actions go to a MusicService object the activity creates
 * itself, alongside that class's static fields such as player, isPlayed and isCompleted.
 * onServiceConnected_play fills in the title, artist, artwork and progress. A Runnable on mHandler
 * then refreshes the seek bar every 100 ms while the static active flag is true. A left fling
 * opens a playlist screen, and onActivityResult plays the index it returns through playSong.
 */
package com.quadabex.music.player.NowPlayingScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.AboutActivity;
import com.quadabex.music.player.Adapter.ViewPagerAdapter;
import com.quadabex.music.player.BlurBuilder;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.Equalizer.EqualizerSplashActivity;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.PlayListActivity;
import com.quadabex.music.player.R;
import com.quadabex.music.player.ResideMenu.ResideMenu;
import com.quadabex.music.player.ResideMenuItemTextView;
import com.quadabex.music.player.Settings;
import com.quadabex.music.player.SongsManager;
import com.quadabex.music.player.Utilities;
import com.quadabex.music.player.fragment.PlaylistFragment;
import com.flaviofaria.kenburnsview.KenBurnsView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the completion, prepared, navigation and seek-bar listener interfaces. Many views and
 * the side menu sit in static fields, so they hold whatever the most recently created instance
 * assigned.
 */
public class PlayNextActivity3 extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        NavigationView.OnNavigationItemSelectedListener, SeekBar.OnSeekBarChangeListener, Serializable {


    public Vibrator vibrator;
    /**
     * Created and attached in onCreate. dispatchTouchEvent sends every touch on this screen
     * through it, and its viewPager hosts the playlist page.
     */
    public static ResideMenu resideMenu;
    private ResideMenuItemTextView aboutItem;
    private ResideMenuItemTextView settingsItem;
    private ResideMenuItemTextView sleepTimerItem;
    private ResideMenuItemTextView equalizerItem;
    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;
    /**
     * Radius passed to ScriptIntrinsicBlur in blur(). 25 is the largest radius that intrinsic
     * accepts.
     */
    public static final float BLUR_RADIUS = 25f;
    /**
     * Holds the blurred artwork drawable built in onServiceConnected_play when the current file
     * has an embedded picture.
     */
    public static Drawable d;
    private SQLiteDatabase db;
    /**
     * Holds the picture decoded from a bundled asset when the current song has no artwork of its
     * own.
     */
    public Bitmap b;
    /**
     * Set to this in onCreate, so it refers to the latest instance.
     */
    public static Activity fa;
    /**
     * Self-rescheduling refresh loop. Each run reads duration and position from musicService,
     * updates the label and seek bar, and posts itself again 100 ms later. It returns without
     * reposting once active is false or MusicService.isFailed is set. An IllegalStateException
     * skips the repost too, so the loop stops until updateProgressBar is called again.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            if(!active || MusicService.isFailed){
                return;
            }
            else {
                try{

                    long totalDur = musicService.getDur();

                    long currentDur = musicService.getPosn();


                    // Updating progress bar
                    currentDurationLabel.setText(utilities.milliSecondsToTimer(currentDur).substring(2));
                    // The seek bar max is set to 100 in onServiceConnected_play, so this value is
                    // read on a 0 to 100 scale.
                    int progress = (int) (utilities.getProgressPercentage(currentDur, totalDur));
                    songProgressBar.setProgress(progress);

                    // Repeat the update after 100 ms
                    mHandler.postDelayed(this, 100);

                }catch (IllegalStateException exc){

                }



            }
        }

    };
    /**
     * Refreshed from musicService.getSongPos() on every next or previous touch and in
     * onServiceConnected_play. onCompletion and onActivityResult also set it directly.
     */
    public int currentSongIndex;
    private ImageButton shuffleButton;

    private ImageButton repeatButton;
    public static ImageView playerBackground;
    private boolean serviceConnected = false;

    /**
     * Milliseconds jumped back when the previous button is pressed down.
     */
    private int rewindMillis = 5000;

    /**
     * Milliseconds jumped forward when the next button is pressed down.
     */
    private int forwardMillis = 5000;

    /**
     * Created while the activity is constructed on the main thread, so posted tasks run there. The
     * update task is removed from it in the seek-bar callbacks, onDestroy and StopThread.
     */
    private Handler mHandler = new Handler();

    /**
     * Feeds touches on the visual area to SwipeGestureListener, whose onFling opens the playlist
     * screen.
     */
    private GestureDetectorCompat gestureDetector;

    View.OnTouchListener touchListener;

    /**
     * Starts at 0 in onCreate.
     */
    private float currentAccel;

    /**
     * lastAccel and shakeThreshold both start at SensorManager.GRAVITY_EARTH, about 9.81 m/s².
     */
    private float lastAccel;

    private float shakeThreshold;
    /**
     * Replaced by musicService.getSongs() in onServiceConnected_play. onCompletion uses its size
     * to pick the next index and to wrap around.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private SongsManager songsManager;
    private Utilities utilities = new Utilities();
    public static SeekBar songProgressBar;

    public static BlurBuilder bb;

    /**
     * Holds a single drawable resource.
     */
    public static int[] wall = {R.drawable.background_album_view};


    //background artwork
    public static KenBurnsView album_art;

    public static FloatingActionButton btnPlay;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;
    private TextView currentDurationLabel;
    public static TextView songTitleLabel;
    public static TextView songArtistLabel;

    private MusicService musicService;
    private Equalizer eq;

    public static AppBarLayout appBarLayout;

    /**
     * Set true in onCreate and false in onBackPressed. mUpdateTimeTask reads it on each tick to
     * decide whether to continue.
     */
    public static Boolean active = false;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.app_bar_play_next3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The toolbar's navigation icon opens the side menu on side 0 instead of acting as Up.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                resideMenu.openMenu(0);
            }
        });

        // Must be true before the first progress update, or mUpdateTimeTask returns immediately.
        active = true;
        fa = this;



        // playerBackground and album_art (assigned below) both point to the same
        // R.id.player_background view.
        PlayNextActivity3.playerBackground  = (ImageView)findViewById(R.id.player_background);
        gestureDetector = new GestureDetectorCompat(this, new SwipeGestureListener());

        touchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        ((LinearLayout)findViewById(R.id.linear_visual)).setOnTouchListener(touchListener);

        //Get preferences
        preferences = getSharedPreferences("settingfile", MODE_PRIVATE);

        // Defaults to 1, so the window is fullscreen unless a 0 or another value is stored. Any
        // other value gets a translucent status bar, but only on KitKat (API 19) or later.
        Integer is_full = preferences.getInt("isFullscreen",1);

        if(is_full==1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }



        appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_2);
        album_art = (KenBurnsView) findViewById(R.id.player_background);
        // The menu must exist and be attached before the background, menu items and viewPager are
        // set on it.
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        //get theme

        Integer theme = preferences.getInt("isSkin",0);
        // The stored "isSkin" value picks the menu background. A missing preference reads as 0 and
        // gives background11. The value 100 means a custom image path, and values with no branch
        // (such as 2) leave the background unset here.
        if (theme==1){
            resideMenu.setBackground(R.drawable.background7);
        }
        else if(theme==3){
            resideMenu.setBackground(R.drawable.background14);

        }
        else if(theme==4){
            resideMenu.setBackground(R.drawable.background13);

        }
        else if(theme==0){
            resideMenu.setBackground(R.drawable.background11);

        }
        else if(theme==5){
            resideMenu.setBackground(R.drawable.background15);

        }
        else if(theme==6){
            resideMenu.setBackground(R.drawable.background16);

        }
        else if(theme==7){
            resideMenu.setBackground(R.drawable.background17);

        }
        else if(theme==8){
            resideMenu.setBackground(R.drawable.background18);

        }
        else if(theme==9){
            resideMenu.setBackground(R.drawable.background19);

        }

        else if(theme==100){

            //if file exists
            String loc = preferences.getString("isCustomTheme",null);
            // Size in whole KiB by integer division. A 900-byte file gives 0 and falls back to
            // background11, while a 2048-byte file gives 2 and is used as the background.
            int file_size = Integer.parseInt(String.valueOf(new File(loc).length()/1024));

            if(file_size>0){
                resideMenu.setBackground(loc);
            }else{
                resideMenu.setBackground(R.drawable.background11);
            }

        }


        LinearLayout layout=(LinearLayout)findViewById(R.id.seekbar);

        resideMenu.addIgnoredView(layout);
        // Scale factors handed to the menu for when it is open.
        resideMenu.setScaleValue(0.85f, 0.45f);

        // add menu items





        settingsItem= new ResideMenuItemTextView(this,R.drawable.ic_settings_white_36dp, " ");
        // Each menu item gets a single-space label and a size argument of 16, so mainly the icon
        // shows.
        settingsItem.setTypeface(16);

        equalizerItem= new ResideMenuItemTextView(this,R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16);

        aboutItem = new ResideMenuItemTextView(this,R.drawable.ic_info_outline_white_36dp, " ");
        aboutItem.setTypeface(16);

        sleepTimerItem = new ResideMenuItemTextView(this,R.drawable.ic_av_timer_white_36dp, " ");
        sleepTimerItem.setTypeface(16);


        // Opens the equalizer splash screen. This activity stays in place underneath.
        equalizerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),EqualizerSplashActivity.class);
                startActivity(intent);

            }
        });

        // Inflates a fresh sleep-timer popup on each click. The popup is shown after a 500 ms
        // delay on a new main-thread Handler.
        sleepTimerItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                layoutInflater  = (LayoutInflater) v.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                final ViewGroup group = (ViewGroup)layoutInflater.inflate(
                        R.layout.popup_sleeptimer, null);


                int sizeH =(int) ( getResources().getDimension(R.dimen.popup_window_sleeptimer_size));
                // Full width, height from the popup_window_sleeptimer_size dimension, and
                // focusable so the EditText can receive input.
                popupWindow = new PopupWindow(group,ActionBar.LayoutParams.MATCH_PARENT, sizeH, true);

                Handler uiHandler = new Handler();

                uiHandler.postDelayed(new Runnable() {
                    public void run() {

                        popupWindow.showAtLocation(group, Gravity.CENTER, 0, 0);
                    }
                }, 500);

                final EditText sleepTimeInput=(EditText)group.findViewById(R.id.editText_sleeptimer);


                ImageButton btn_ok = (ImageButton)group.findViewById(R.id.imageButton_ok);

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked){

                        // An empty field does nothing, and the popup stays open.
                        if(sleepTimeInput.getText().length()!=0){

                            // Cancels and clears any running timer first, so only one sleep timer
                            // is active at a time.
                            if(MusicService.sleeptime!=null){

                                MusicService.sleeptime.cancel();
                                MusicService.sleeptime = null;

                            }


                            // minutes, capped at 120, converted to milliseconds
                            Integer temp = Integer.parseInt(sleepTimeInput.getText().toString());
                            // Minutes are capped at 120 and then converted to milliseconds. For
                            // example, 45 gives 2,700,000 ms, and 200 is capped to 120, giving
                            // 7,200,000 ms.
                            temp = (temp>120)?120:temp;
                            temp = temp*60000;

                            musicService.sleepTimer(temp,clicked.getContext());
                            Toast.makeText(clicked.getContext(),"Timer set",Toast.LENGTH_SHORT).show();

                            popupWindow.dismiss();
                        }
                    }
                });

                ImageButton btn_cancel = (ImageButton)group.findViewById(R.id.imageButton_cancel);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked){

                        popupWindow.dismiss();
                    }
                });


            }
        });





        // Unlike About, Settings finishes this screen after starting the new one.
        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                finish();
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        // All four items go on side 0, in this order. The playlist page is then placed in the
        // menu's viewPager.
        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(sleepTimerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(aboutItem, 0);
        setupViewPager( resideMenu.viewPager);

        // On first use, an instruction overlay is prepared. "isStartedbefore" is written as 1 only
        // when it is dismissed, or in onBackPressed.
        Integer isstartedbefore = preferences.getInt("isStartedbefore",0);

        if(isstartedbefore==0) {

            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


            final ViewGroup container = (ViewGroup) layoutInflater.inflate(
                    R.layout.first_use_instruction, null);
            popupWindow = new PopupWindow(container, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

            Handler uiHandler = new Handler();

            // After 1.5 s the menu opens and the overlay is shown over it. Any exception from
            // showing the overlay is printed, and the menu stays open.
            uiHandler.postDelayed(new Runnable() {
                public void run() {

                    resideMenu.openMenu(0);
                    try {
                        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 1500);


            Button btn_dismiss = (Button) container.findViewById(R.id.button_dismiss);
            btn_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {

                    SharedPreferences.Editor edit_p = preferences.edit();
                    Integer isstartedbefore = 1;
                    edit_p.putInt("isStartedbefore", isstartedbefore);
                    edit_p.apply();
                    popupWindow.dismiss();
                }
            });

        }



        btnPlay = (FloatingActionButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        songProgressBar = (SeekBar) findViewById(R.id.circularSeekBar1);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        // Selecting the labels lets a marquee ellipsize setting on them scroll long titles and
        // artists.
        songTitleLabel.setSelected(true);
        songArtistLabel = (TextView) findViewById(R.id.songArtist);
        songArtistLabel.setSelected(true);

        currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);


        currentAccel = 0.00f;

        lastAccel = (float) SensorManager.GRAVITY_EARTH;

        shakeThreshold = (float) SensorManager.GRAVITY_EARTH;

        songsManager = new SongsManager();
        // Replaces the Utilities instance created in the field initializer.
        utilities = new Utilities();

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this);



        // A plain instance, not a bound one. Playback state is read through its methods and the
        // static MusicService fields.
        musicService = new MusicService();


        // Toggles playback. If playing, it pauses. If a player exists but nothing has played yet,
        // or the last song completed, it starts the song at the service's current index through
        // playSong. Otherwise it resumes with go(). When MusicService.player is null, only the
        // notification and widget refresh below happen.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // check for already playing

                if (musicService.isPng()) {
                    if (MusicService.player != null) {

                        musicService.pausePlayer();
                        // Changing button image to play button
                        btnPlay.setImageResource(R.drawable.btn_play);
                    }
                } else {
                    // Resume song

                    if (MusicService.player != null) {

                        if (MusicService.isPlayed == true) {
                            Log.i("Play next Activity", "clicked play1");

                            if (MusicService.isCompleted) {

                                playSong(musicService.getSongPos(), getApplicationContext());

                                btnPlay.setImageResource(R.drawable.btn_pause);

                            } else {

                                musicService.go(getApplicationContext());
                                // Changing button image to pause button
                                btnPlay.setImageResource(R.drawable.btn_pause);

                            }

                        } else {
                            Log.i("Play next Activity", "clicked play2");
                            playSong(musicService.getSongPos(), getApplicationContext());
                            btnPlay.setImageResource(R.drawable.btn_pause);

                        }
                    }
                }

                // The notification and widget are refreshed after every click, whichever branch
                // ran.
                Utilities playButtonClicked = new Utilities();
                playButtonClicked.changeNotification(getApplicationContext());
                playButtonClicked.updateWidget(getApplicationContext());

            }
        });

        // A tap produces both actions: press down seeks forward 5 s, capped at the duration, and
        // release then calls playNext. For example, at 58,000 ms of a 60,000 ms track, 63,000
        // exceeds the duration, so it seeks to 60,000. Returning false leaves the event
        // unconsumed.
        btnNext.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentSongIndex = musicService.getSongPos();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Log.i("Action Button", "Action down");
                    int currentPosition = MusicService.player.getCurrentPosition();
                    if ((currentPosition + forwardMillis) <= MusicService.player.getDuration()) {
                        MusicService.player.seekTo(currentPosition + forwardMillis);
                    } else {
                        MusicService.player.seekTo(MusicService.player.getDuration());
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Log.i("Action Button", "Action up");
                    musicService.playNext(getApplicationContext());

                }

                return false;
            }

        });

        // Press down seeks back 5 s, floored at 0, and release calls playPrev. For example, at
        // 3,000 ms, 3,000 - 5,000 = -2,000, so it seeks to 0.
        btnPrevious.setOnTouchListener(new View.OnTouchListener() {


            public boolean onTouch(View v, MotionEvent event) {
                currentSongIndex = musicService.getSongPos();
                if (event.getAction() == event.ACTION_DOWN) {

                    int currentPosition = MusicService.player.getCurrentPosition();
                    if ((currentPosition - rewindMillis) >= 0) {
                        MusicService.player.seekTo(currentPosition - rewindMillis);
                    } else {
                        MusicService.player.seekTo(0);
                    }

                }

                if (event.getAction() == event.ACTION_UP) {
                    musicService.playPrev(getApplicationContext());

                }
                return false;
            }

        });


        // Must come after the labels, play button, seek bar and duration label are found, because
        // it writes to all of them.
        onServiceConnected_play();


        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);

        repeatButton = (ImageButton)findViewById(R.id.imageButton_player_repeat);


        // Restores the repeat icon: 1 shows repeat-one and 2 shows repeat-all. 0 keeps the
        // layout's own image.
        Integer repeatVal = preferences.getInt("isRepeat",0);

        if(repeatVal==1){
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        }
        else if(repeatVal==2){
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        }


        // Flips the stored "isShuffle" flag. Turning it on hands the service a shuffled copy of
        // unshuffledList built around songPosn. Turning it off hands back unshuffledList itself.
        // Both paths set isShuffledChange before setList, and the preference is applied after
        // setList.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Integer isShuffleVal = preferences.getInt("isShuffle",0);

                SharedPreferences.Editor edit_p = preferences.edit();

                if(isShuffleVal==0){

                    isShuffleVal = 1;
                    edit_p.putInt("isShuffle", isShuffleVal);

                    showTsnack("Shuffle ON");

                    ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String, String>>();;
                    Log.i("Music Service unlist1",String.valueOf(musicService.unshuffledList.size()));
                    temp = utilities.shufffleList(musicService.unshuffledList,musicService.songPosn);
                    musicService.isShuffledChange = true;


                    Log.i("Music Service temp",String.valueOf(temp.size()));
                    Log.i("Music Service unlist2",String.valueOf(musicService.unshuffledList.size()));

                    musicService.setList(temp,getApplicationContext());

                    Log.i("Music Service unlist3",String.valueOf(musicService.unshuffledList.size()));

                    edit_p.apply();

                    Log.i("Play next Activity", "Shuffle On");

                }else{

                    isShuffleVal = 0;
                    edit_p.putInt("isShuffle", isShuffleVal);

                    showTsnack("Shuffle OFF");

                    musicService.isShuffledChange = true;
                    musicService.setList(musicService.unshuffledList,getApplicationContext());
                    Log.i("Music Service unlist",String.valueOf(musicService.unshuffledList.size()));

                    edit_p.apply();

                    Log.i("Play next Activity", "Shuffle Off");

                }
            }
        });

        // Cycles the stored repeat mode 0 → 1 → 2 → 0 and updates the icon and snackbar. A stored
        // value outside 0 to 2 matches no branch, so nothing changes, although apply still runs.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Integer repeatVal = preferences.getInt("isRepeat",0);

                SharedPreferences.Editor edit_p = preferences.edit();

                if(repeatVal.equals(0)){
                    //repeat ONE

                    repeatVal = 1;
                    edit_p.putInt("isRepeat", repeatVal);
                    repeatButton.setImageResource(R.drawable.ic_repeat_one);
                    showTsnack("Repeat ONE");

                }else if(repeatVal.equals(1)){

                    repeatVal = 2;
                    edit_p.putInt("isRepeat", repeatVal);
                    repeatButton.setImageResource(R.drawable.ic_repeat_all);
                    showTsnack("Repeat ALL");

                }
                else if(repeatVal.equals(2)){

                    repeatVal = 0;
                    edit_p.putInt("isRepeat", repeatVal);
                    repeatButton.setImageResource(R.drawable.ic_repeat);
                    showTsnack("Repeat OFF");

                }

                edit_p.apply();



            }
        });



    } // end of oncreate



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font substitution applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the current file's metadata to refresh the artwork, labels and progress. Each artwork
     * path fades the view out over 500 ms after a 300 ms offset, then fades it in over 500 ms. The
     * image is swapped when the fade-in starts, while the view is invisible. Without embedded art,
     * or when reading the file throws, a picture from a bundled asset is used instead.
     */
    public void onServiceConnected_play(){

        serviceConnected = true;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {


            mmr.setDataSource(musicService.getPath());

            byte[] data = mmr.getEmbeddedPicture();
            // convert the byte array to a bitmap
            if (data != null)
            {

                // The blurred copy is kept only in d. The view itself gets an unblurred decode of
                // the same bytes when the fade-in starts.
                Bitmap decodedStream = (BlurBuilder.blur(getApplicationContext(), BitmapFactory.decodeStream(new ByteArrayInputStream(data))));
                d = new BitmapDrawable(getResources(),decodedStream);

                Animation fadeOut = new AlphaAnimation(1, 0);
                Animation fadeIn = new AlphaAnimation(0, 1);

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // start fadeIn when fadeOut ends (continue)
                        album_art.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationStart(Animation arg0) {}

                });
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation arg0) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // change the image in the "middle" of the animation
                        // (when it's invisible)
                        album_art.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(data)));

                    }

                });

                album_art.startAnimation(fadeOut);

            }else{
                Animation fadeOut = new AlphaAnimation(1, 0);
                Animation fadeIn = new AlphaAnimation(0, 1);

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // start fadeIn when fadeOut ends (continue)
                        album_art.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationStart(Animation arg0) {}

                });
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation arg0) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        AssetFileDescriptor afd = null;
                        try {

                            Random rand = new Random();
                            // nextInt(7) + 1 yields 1 to 7. For example, 3 selects "beatbox3.mp3",
                            // whose embedded picture becomes the artwork.
                            int randNumb = rand.nextInt(7) + 1;

                            String mp3stuffs = "beatbox" + randNumb + ".mp3";
                            afd = getAssets().openFd(mp3stuffs);
                            // Reuses the same retriever, pointing it at the asset's byte range
                            // inside the APK.
                            mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            afd.close();
                        } catch (IOException e) {
                        }

                        Log.i("Music Service","Default image set");

                        b =BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture()));

                        album_art.setImageBitmap(b);

                    }

                });

                album_art.startAnimation(fadeOut);

            }

        }catch (Exception e){

            // Same fallback as the no-artwork branch, taken when anything in the try block throws,
            // such as setDataSource on the current path.
            Animation fadeOut = new AlphaAnimation(1, 0);
            Animation fadeIn = new AlphaAnimation(0, 1);

            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(300);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // start fadeIn when fadeOut ends (continue)
                    album_art.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {}

            });
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(0);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation arg0) {


                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {
                    AssetFileDescriptor afd = null;
                    try {

                        Random rand = new Random();
                        int randNumb = rand.nextInt(7) + 1;

                        String mp3stuffs = "beatbox" + randNumb + ".mp3";
                        afd = getAssets().openFd(mp3stuffs);
                        mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        afd.close();
                    } catch (IOException e) {
                    }

                    Log.i("Music Service","Default image set");

                    b =BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture()));

                    album_art.setImageBitmap(b);

                }

            });

            album_art.startAnimation(fadeOut);

        }


        // Title and artist come from MusicService's static getters.
        songArtistLabel.setText(" ");
        // Displaying Song title
        songTitleLabel.setText(MusicService.getTitle());
        songArtistLabel.setText(MusicService.getArtist());


        // Changing Button Image to pause image

        btnPlay.setImageResource(R.drawable.btn_pause);
        // set Progress bar values

        songProgressBar.setProgress(0);
        // Max 100 means the seek bar works in percent. The update loop and onStopTrackingTouch
        // both rely on that scale.
        songProgressBar.setMax(100);


        currentSongIndex = musicService.getSongPos();

        songsList = musicService.getSongs();


        // If something has played, the live loop starts. Otherwise it shows 0 elapsed against the
        // stored "songTime" of the current index. A missing or unparsable value leaves totalDur at
        // 0.
        if (MusicService.isPlayed) {
            updateProgressBar();
        }else{

            long totalDur=0;

            try{

                totalDur = Integer.parseInt(songsList.get(currentSongIndex).get("songTime"));

            }catch (Exception e){
                e.printStackTrace();
            }
            // Updating progress bar
            currentDurationLabel.setText(utilities.milliSecondsToTimer(0).substring(2));
            int progress = (int) (utilities.getProgressPercentage(0, totalDur));
            songProgressBar.setProgress(progress);
        }

        // The pause icon set above is replaced with play when the service reports it is not
        // playing.
        if(!musicService.isPng()){
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }




    @Override
    public void onBackPressed() {

        // Clearing active stops mUpdateTimeTask at its next tick. The first-use flag is also saved
        // here, so the instruction overlay is not shown again.
        active = false;


        SharedPreferences.Editor edit_p = preferences.edit();
        Integer isstartedbefore = 1;
        edit_p.putInt("isStartedbefore", isstartedbefore);
        edit_p.apply();

        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_our_right);

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * The playlist menu item opens the side menu on side 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_playlist) {
            resideMenu.openMenu(1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {

        // Reads the id but acts on no item; every selection is reported as handled.
        int id = item.getItemId();


        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Branches on the result code only, not the request code. 100 and 101 both replay the
        // index from the extras. RESULT_OK (-1) replaces any previous Equalizer with a new one at
        // priority 0 on the player's audio session.
        super.onActivityResult(requestCode, resultCode, data);


        // if result code 100
        if (resultCode == 100) {
            // get song index value
            currentSongIndex = data.getExtras().getInt("songIndex");

            playSong(currentSongIndex, getApplicationContext());
        }
        if (resultCode == 101) {
            // get song index value
            currentSongIndex = data.getExtras().getInt("songIndex");

            playSong(currentSongIndex, getApplicationContext());
        }

        if (resultCode == RESULT_OK) {
            if (eq != null) {
                eq.release();
            }
            eq = new Equalizer(0, MusicService.player.getAudioSessionId());
            eq.setEnabled(true);

        }

    }

    /**
     * Stores the index as "currentSong" in settingfile, passes it to the service with setSong,
     * starts playback, then restarts the progress loop.
     */
    public void playSong(int songIndex, Context context) {

        SharedPreferences settings = context.getSharedPreferences("settingfile",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("currentSong", songIndex); // remember the current index
        edit.apply();


        musicService.setSong(songIndex,getApplicationContext());
        musicService.playSong(context);

        updateProgressBar();


    }

    /**
     * The first refresh runs after 100 ms. From then on, mUpdateTimeTask reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Stops the refresh loop while the user drags, so ticks do not move the thumb away from the
     * finger.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * On release, converts the 0 to 100 bar value against the player's duration and seeks there.
     * Only when isPlayed is true does the loop restart; otherwise it stays stopped.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {

        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = 0;
        if (MusicService.isPlayed) {


            totalDuration = MusicService.player.getDuration();


            int currentPosition = utilities.progressToTimer(seekBar.getProgress(),
                    totalDuration);

            // forward or backward to certain seconds
            MusicService.player.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }
    /**
     * On Song Playing completed if repeat is ON play same song again if shuffle
     * is ON play random song
     * */


    @Override
    public void onCompletion(MediaPlayer mp) {

        SharedPreferences settings = getSharedPreferences("settingfile", MODE_PRIVATE);

        Integer _isRepeat = settings.getInt("isRepeat",0);
        Integer _isShuffle = settings.getInt("isShuffle",0);
        Integer _isShakeShuffle = settings.getInt("isShake",0);

        // check for repeat is ON or OFF
        if (_isRepeat == 1) {
            // repeat is on play same song again
            playSong(currentSongIndex, getApplicationContext());
        }

        // check for shuffle is on or off
        // if on play random song

        else
            if (_isShuffle == 1) {
            Random rand = new Random();
            // Simplifies to nextInt(size), giving 0 to size - 1. For example, 5 songs yield 0 to
            // 4.
            int randomNum = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
            currentSongIndex = randomNum;
            playSong(currentSongIndex, getApplicationContext());
        } else {
            // no repeat or shuffle ON - play
            // theoretically the next song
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
    public void onDestroy() {
        super.onDestroy();
        // Removes pending refresh ticks and releases the equalizer so neither outlives the
        // activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (eq != null) {
            eq.release();
            eq = null;
        }


    }

    /**
     * Reads every row of songListRecord into maps keyed songTitle, songPath, songArtist,
     * songAlbum, songTime and songAudioId. An empty table gives an empty list. The cursor (when
     * non-null) and the database are closed on both paths, and db is left holding the closed
     * handle.
     */
    public ArrayList<HashMap<String, String>> getSongsList_p(Context context) {

        ArrayList<HashMap<String, String>> songsList_p = new ArrayList<HashMap<String, String>>();


        DBhelper DB = new DBhelper(context);

        db = DB.getReadableDatabase();

        Cursor result = db.rawQuery("SELECT * FROM songListRecord",null);

        if(result!=null && result.moveToFirst()) {

            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("songTitle",result.getString(result.getColumnIndex("songtitle")));
                map.put("songPath", result.getString(result.getColumnIndex("songpath")));
                map.put("songArtist", result.getString(result.getColumnIndex("songartist")));
                map.put("songAlbum", result.getString(result.getColumnIndex("songalbum")));
                map.put("songTime", result.getString(result.getColumnIndex("songtime")));
                map.put("songAudioId", result.getString(result.getColumnIndex("songaudioid")));


                // Adding each song to SongList
                songsList_p.add(map);

            }while (result.moveToNext());
            result.close();
            db.close();

            return songsList_p;





        } else{

            if(result!=null) result.close();
            db.close();

            return songsList_p;

        }



    }

    /**
     * Returns a Gaussian-blurred copy at BLUR_RADIUS, or null for null input. Input and output
     * allocations share the RenderScript context, and everything created here is destroyed before
     * returning.
     */
    public  Bitmap blur(Bitmap image) {
        if (null == image) return null;

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return outputBitmap;
    }



    /**
     * Returns the field itself, so callers see later replacements only if they call again.
     */
    public ArrayList<HashMap<String, String>> get_list() {
        return songsList;
    }

    @Override
    public void onStop() {

        super.onStop();


    }



    /**
     * Starts the prepared player and restarts the progress loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        mp.start();
        updateProgressBar();

    }

    /**
     * Cancels any pending progress refresh.
     */
    public void StopThread() {


        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Shows a short top snackbar on a translucent black background. The alpha 0x8c is 140/255,
     * about 55%. The message text is white and centred.
     */
    public void showTsnack(String str){

        TSnackbar tsnackbar = TSnackbar.make(findViewById(android.R.id.content), str , TSnackbar.LENGTH_SHORT);
        tsnackbar.setActionTextColor(Color.WHITE);

        View snackbarView = tsnackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        tsnackbar.show();
    }


    /**
     * Every touch on this screen goes to the side menu's dispatcher instead of the activity's
     * default dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Any fling that ends left of where it started opens the playlist screen for a result with
     * request code 100. The fling is reported as handled either way.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener{
        public boolean onFling(MotionEvent start, MotionEvent finish, float xV, float y){
            if(finish.getX() < start.getX()){
                Intent intent = new Intent(getApplicationContext(),PlayListActivity.class);

                startActivityForResult(intent, 100);
                // makes right to left animation
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);

            }
            return true;
        }
    }


    /**
     * Gives the menu's pager a single "SONGS" page showing a PlaylistFragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        adapter.addFrag(new PlaylistFragment(), "SONGS");
        viewPager.setAdapter(adapter);
    }







}
