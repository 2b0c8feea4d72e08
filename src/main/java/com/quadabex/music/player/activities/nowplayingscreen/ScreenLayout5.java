/*
 * Activity behind one now-playing screen layout: it builds a toolbar, a side menu skinned from
 * saved settings with a playlist pager, a circular seek bar and the transport buttons, and hands
 * most button and touch handling to separate listener classes that receive this activity. Views
 * are kept in static fields so those classes and the playback side can reach them. Settings come
 * from the "settingfile" preferences. Playback state lives mostly in static PlaybackService
 * members: updateSongInfo redraws art and text from them, playSongAt starts a track, and
 * onCompletion picks the next index from the repeat and shuffle flags. Seek bar progress is
 * refreshed by posting progressUpdater on mHandler.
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
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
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
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.quadabex.propack.ScreenLayout5ClickListener;
import com.quadabex.propack.ScreenLayout5ClickListener2;
import com.quadabex.propack.ShuffleClickListener;
import com.quadabex.propack.RepeatClickListener;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.EmbeddedArtFadeInListener;
import com.quadabex.propack.DefaultArtFadeOutListener;
import com.quadabex.propack.DefaultArtFadeInListener;
import com.quadabex.propack.ProgressUpdateRunnable;
import com.quadabex.propack.NavigationClickListener;
import com.quadabex.propack.VisualTouchListener;
import com.quadabex.propack.ShowInstructionRunnable;
import com.quadabex.propack.DismissInstructionListener;
import com.quadabex.propack.IntentClickListener;
import com.quadabex.propack.SettingsOpenClickListener;
import com.quadabex.propack.OpenAboutListener;
import com.quadabex.propack.DialogHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScreenLayout5 extends NowPlayingScreenActivity implements
        CircularSeekBar.OnCircularSeekBarChangeListener,
        MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener, Serializable,
        MediaPlayer.OnPreparedListener {

    /**
     * Holds a single drawable id.
     */
    public static int[] backgroundResIds = new int[]{R.drawable.background_album_view};
    /**
     * Assigned only on first use, when the instruction popup is built in onCreate; null otherwise.
     */
    public LayoutInflater layoutInflater;
    public PopupWindow popupWindow;
    /**
     * Views and shared state
     */
    public static TextView songTitleView;
    public static TextView songArtistView;
    public static ImageButton btnPlay;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;
    public ImageButton shuffleButton;
    public ImageButton repeatButton;
    public static ImageView album_art;
    public static ImageView playerBackground;
    public static CircularSeekBar circularSeekBar;
    /**
     * Drawable made from the blurred embedded picture in updateSongInfo; it keeps the last value
     * when a track has no art.
     */
    public static Drawable albumArtDrawable;
    public static BlurBuilder blurBuilder;
    /**
     * Set true in onCreate and false in onBackPressed before finishing, so other code can tell
     * whether this screen is showing.
     */
    public static Boolean active = false;
    /**
     * An instance created with new in onCreate; updateSongInfo reads the queue and current index
     * through it, and playSongAt selects and starts tracks through it.
     */
    public PlaybackService playbackService;
    /**
     * Initializing other objects and variables
     */
    public Handler mHandler = new Handler();
    public Utilities utilities;
    /**
     * Posted by scheduleProgressUpdate and removed in onDestroy and in both seek-touch callbacks.
     */
    public Runnable progressUpdater = new ProgressUpdateRunnable(this);
    public int currentSongIndex;
    /**
     * Replaced wholesale by the service queue in updateSongInfo; each map holds one song's fields,
     * such as "songTime".
     */
    public ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
    public TextView songCurrentDurationLabel;

    /**
     * Swipe gesture detection and touch listener
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Attached to the linear_visual layout in onCreate.
     */
    public View.OnTouchListener visualTouchListener;

    /**
     * Opened on "settingfile" in onCreate; onCompletion and playSongAt open the same store again
     * on their own.
     */
    public SharedPreferences preferences;

    public Toolbar toolbar;

    {
        utilities = new Utilities();
    }

    public Bitmap background;

    /**
     * Static, so it outlives a single activity; onActivityResult releases the previous instance
     * before creating a new one, keeping at most one alive.
     */
    private static Equalizer mEqualizer;

    /**
     * Gesture listener for gestureDetector; it reports every fling as handled and acts on none.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }
    }

    public ResideMenuItemTextView infoItem;
    public ResideMenuItemTextView settingsItem;
    public ResideMenuItemTextView timerItem;
    public ResideMenuItemTextView equalizerItem;

    // Accessors used by the listener classes
    public static PlaybackService getActionHandler(ScreenLayout5 layout) {
        return layout.playbackService;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the library can apply custom fonts to
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event for the window goes to resideMenu instead of the default activity
        // dispatch, and its return value decides whether the event counts as consumed.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 100 and 101 both carry a "songIndex" extra and play that song; getExtras()
        // must not be null for either code.
        if (resultCode == 100) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // play selected song
            playSongAt(currentSongIndex, getApplicationContext());

        }
        if (resultCode == 101) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // play selected song
            playSongAt(currentSongIndex, getApplicationContext());

        }


        // RESULT_OK (-1) never matches 100 or 101, so this branch only rebuilds the equalizer, at
        // priority 0, on the audio session of the shared media player.
        if (resultCode == RESULT_OK) {
            if (mEqualizer != null) {
                mEqualizer.release();
            }
            mEqualizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(true);


        }

    }

    @Override
    public void onBackPressed() {
        // Cleared before finish() so the flag is already false while the activity is torn down.
        active = false;
        finish();
        // Called right after finish() so the exit uses these slide animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);


    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SharedPreferences prefs = getSharedPreferences("settingfile",
                MODE_PRIVATE);
        Integer isRepeat = prefs.getInt("isRepeat", 0); //0 is the default value

        Integer isShuffle = prefs.getInt("isShuffle", 0); //0 is the default value

        Integer isShake = prefs.getInt("isShake", 0); //0 is the default value

        // Repeat-one (1) replays the same index. Repeat-all (2) and off both fall through to the
        // sequential branch, which wraps from the last song to the first anyway.
        if (isRepeat == 1) {
            playSongAt(currentSongIndex, getApplicationContext());
        } else if (isShuffle == 1) {
            Random r = new Random();
            int Low = 0;
            int High = songList.size() - 1;
            // Picks uniformly from 0 to size-1: with 5 songs High is 4 and nextInt(5) returns 0 to
            // 4. An empty list gives a bound of 0, and nextInt then throws
            // IllegalArgumentException.
            currentSongIndex = r.nextInt(High - Low + 1) + Low;
            // play selected song
            playSongAt(currentSongIndex, getApplicationContext());


        } else {
            // no repeat or shuffle ON - play next song
            if (currentSongIndex < (songList.size() - 1)) {

                // With 3 songs at index 1 this plays index 2; at index 2 the else branch wraps to
                // 0. The index is updated after the call because playSongAt works only from its
                // argument.
                playSongAt(currentSongIndex + 1, getApplicationContext());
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
        // Must come before any findViewById call, since every view lookup below reads this layout.
        setContentView(R.layout.app_bar_play_next5);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        active = true;

        playerBackground = (ImageView) findViewById(R.id.player_background);
        gestureDetector = new GestureDetectorCompat(this, new MyGestureListener(), null);
        visualTouchListener = new VisualTouchListener(this);
        //assign touch motion events
        LinearLayout view = (LinearLayout) findViewById(R.id.linear_visual);
        view.setOnTouchListener(visualTouchListener);

        preferences=getSharedPreferences("settingfile",MODE_PRIVATE);
        // Fullscreen is the default (1); otherwise, on KitKat and later, the status bar is made
        // translucent.
        Integer isFullscreen= StringHelper.getInt(preferences, "isFullscreen", 1); //1 is the default value
        if(isFullscreen==1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        AppBarLayout abl=(AppBarLayout) findViewById(R.id.app_bar_2);
        int isStartedbefore = StringHelper.getInt(preferences, "isStartedbefore", 0);
        // A stored 0 marks first use. The instruction popup covers the whole screen and is shown
        // by a runnable 500 ms later, and its dismiss button is wired at once.
        if(isStartedbefore==0)
        {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(
                    R.layout.first_use_instruction, null);

            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            new Handler().postDelayed(new ShowInstructionRunnable(this,container), 500);
            Button dismissButton=(Button) container.findViewById(R.id.button_dismiss);
            dismissButton.setOnClickListener(new DismissInstructionListener(this));

        }


        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        // The default 9 picks background19. Values 1 and 3 to 9 map to fixed drawables, 100 uses a
        // custom image path, and any other value, 2 among them, keeps the menu's own background.
        Integer isSkin1 = preferences.getInt("isSkin", 9);
        if(isSkin1 == 1) {
            resideMenu.setBackground(R.drawable.background7);

        } else if(isSkin1 == 3) {
            resideMenu.setBackground(R.drawable.background14);

        } else if(isSkin1 == 4) {
            resideMenu.setBackground(R.drawable.background13);

        } else if(isSkin1 == 0) {
            resideMenu.setBackground(R.drawable.background11);

        } else if(isSkin1 == 5) {
            resideMenu.setBackground(R.drawable.background15);

        } else if(isSkin1 == 6) {
            resideMenu.setBackground(R.drawable.background16);

        } else if(isSkin1 == 7) {
            resideMenu.setBackground(R.drawable.background17);

        } else if(isSkin1 == 8) {
            resideMenu.setBackground(R.drawable.background18);


        } else if(isSkin1 == 9) {
            resideMenu.setBackground(R.drawable.background19);


        } else if(isSkin1==100){
            String path7 = preferences.getString("isCustomTheme", null);
            // Size is counted in whole kilobytes, so a file under 1024 bytes gives 0 and falls
            // back to background11. For example, 800 bytes gives 0 and 2048 bytes gives 2. The
            // path must be stored whenever the skin is 100, because new File(null) throws
            // NullPointerException.
            Integer leng = Integer.parseInt(String.valueOf((new File(path7).length() / 1024)));
            if (leng > 0) {
                resideMenu.setBackground(path7);
            }
            else
            {
                resideMenu.setBackground(R.drawable.background11);
            }
        }
        RelativeLayout d=(RelativeLayout)findViewById(R.id.relative_nowplaying5);
        // Registers the now-playing layout as an ignored view on the menu.
        resideMenu.addIgnoredView(d);
        applyResideMenuScale();

        resideMenu.setShadowVisible(true);
        //create textviewitems
        settingsItem = new ResideMenuItemTextView(this,R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16);
        equalizerItem = new ResideMenuItemTextView(this,R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16);
        infoItem = new ResideMenuItemTextView(this,R.drawable.ic_info_outline_white_36dp, " ");
        infoItem.setTypeface(16);
        timerItem = new ResideMenuItemTextView(this,R.drawable.ic_av_timer_white_36dp, " ");
        timerItem.setTypeface(16);

        //set menu actions
        equalizerItem.setOnClickListener(new IntentClickListener(this));
        settingsItem.setOnClickListener(new SettingsOpenClickListener(this));
        infoItem.setOnClickListener(new OpenAboutListener(this));
        timerItem.setOnClickListener(new DialogHolder(this));

        // All four items go to side 0, in the order equalizer, timer, settings, info; side 1 shows
        // the pager opened from the options menu.
        resideMenu.addMenuItem(equalizerItem,0);
        resideMenu.addMenuItem(timerItem,0);
        resideMenu.addMenuItem(settingsItem,0);
        resideMenu.addMenuItem(infoItem,0);
        ViewPager viewPager2=resideMenu.viewPager;

        // The pager gets a single page, a PlaylistFragment titled "SONGS" with an empty argument
        // bundle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();

        // Playlist fragment
        Fragment playlistFragment =new PlaylistFragment();
        adapter.addFragment(playlistFragment,"SONGS");
        Bundle mBundle2 = new Bundle();

        playlistFragment.setArguments(mBundle2);
        viewPager2.setAdapter(adapter);

        //references to all the objects
        album_art = (ImageView) findViewById(R.id.album_art);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
        songTitleView = (TextView) findViewById(R.id.songTitle);
        // Selected state lets marquee ellipsizing scroll long titles and artists if the layout
        // enables it.
        songTitleView.setSelected(true);
        songArtistView = (TextView) findViewById(R.id.songArtist);
        songArtistView.setSelected(true);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        utilities = new Utilities();
        // Listeners
        circularSeekBar.setOnSeekBarChangeListener(this);
        playbackService = new PlaybackService();

        btnPlay.setOnClickListener(new PlayButtonClickListener(this));

        btnNext.setOnClickListener(new ScreenLayout5ClickListener(this));


        btnPrevious.setOnClickListener(new ScreenLayout5ClickListener2(this));


        // Needs album_art, the buttons, the seek bar, the duration label and playbackService, all
        // assigned above, so it cannot move earlier.
        updateSongInfo();
        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);
        Integer isRepeat = preferences.getInt("isRepeat", 0);
        // 1 shows the repeat-one icon and 2 the repeat-all icon; any other value keeps the icon
        // from the layout.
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
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops pending progress updates so the runnable does not run after the activity is
        // destroyed.
        mHandler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The playlist action opens side 1 of the side menu, where the playlist pager lives.
        if (id == R.id.menu_playlist) {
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

        // Playback starts as soon as the player is ready, and the progress updates start with it.
        mp.start();
        scheduleProgressUpdate();
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
        // Stops automatic updates while the user drags, so the runnable does not move the bar
        // under the finger.
        mHandler.removeCallbacks(progressUpdater);

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        // Removes any callback first, so the post below never leaves two updaters queued.
        mHandler.removeCallbacks(progressUpdater);
        if (PlaybackService.isTrackActive) {
            // Progress runs from 0 to 100 (max set in updateSongInfo) and is converted, together
            // with the track duration, into a seek position. With no active track nothing seeks,
            // and updates stay stopped.
            PlaybackService.mediaPlayer.seekTo(utilities.calculateSeekPosition(seekBar.getProgress(), PlaybackService.mediaPlayer.getDuration()));
            scheduleProgressUpdate();
        }


    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
    }


    @Override
    public void onStop() {

        super.onStop();
    }


    public void showSnackbar(String string) {
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), string, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // The alpha byte bf (191 of 255) gives a black background at about 75% opacity.
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        float sizeDp = 13;
        // The 13 dp size is converted to pixels first, so the unit passed must be COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(ScreenLayout5.this, sizeDp));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    public void scheduleProgressUpdate() {
        // Posts one run after 100 ms. Calling this again without removing the callback queues a
        // second run.
        mHandler.postDelayed(progressUpdater, 100);
    }

    //update song informations
    public void updateSongInfo() {
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {

            // Any failure here, such as an unreadable path, drops to the catch block, which plays
            // the same animation with the default-art listener.
            metaRetriver.setDataSource(PlaybackService.getPath());

            byte[] art = metaRetriver.getEmbeddedPicture();

            if (art != null) {

                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(metaRetriver.getEmbeddedPicture()));
                // Blurs the decoded picture and stores it in the static albumArtDrawable before
                // the animation starts, so the listeners can use it.
                bitmap=blurBuilder.blurBitmap(getApplicationContext(),bitmap);
                albumArtDrawable = new BitmapDrawable(getResources(), bitmap);
                // Named oddly: "fadeIn" takes the art from opaque to transparent after a 300 ms
                // delay over 500 ms. Its listener gets fadeOut, which then brings the art back
                // from transparent to opaque over 500 ms, about 1.3 s in all.
                Animation fadeIn = new AlphaAnimation(1, 0);
                Animation fadeOut = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(300);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new DefaultArtFadeOutListener(this, fadeOut));

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(0);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new EmbeddedArtFadeInListener(this, metaRetriver));
                album_art.startAnimation(fadeIn);

            } else {
                // With no embedded picture the same timing is used, but DefaultArtFadeInListener
                // handles the fade back in.
                Animation fadeIn = new AlphaAnimation(1, 0);
                Animation fadeOut = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(300);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new DefaultArtFadeOutListener(this, fadeOut));

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(0);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new DefaultArtFadeInListener(this, metaRetriver));
                album_art.startAnimation(fadeIn);
            }
        } catch (Exception e) {
            Animation fadeIn = new AlphaAnimation(1, 0);
            Animation fadeOut = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(300);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new DefaultArtFadeOutListener(this, fadeOut));

            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(0);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new DefaultArtFadeInListener(this, metaRetriver));
            album_art.startAnimation(fadeIn);

        }

        songArtistView.setText(" ");
        songTitleView.setText(PlaybackService.getTitle());
        songArtistView.setText(PlaybackService.getArtistName());
        btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
        // The range is reset to 0–100, so progress is a percentage, the same scale
        // onStopTrackingTouch converts back.
        circularSeekBar.setProgress(0);
        circularSeekBar.setMax(100);
        // Syncs the index and queue from the service, so later onCompletion and shuffle logic work
        // on the current queue.
        currentSongIndex = playbackService.getCurrentIndex();
        songList = playbackService.getQueue();


        if (PlaybackService.isTrackActive) {

            scheduleProgressUpdate();
        } else {
            long duration;
            try {
                // "songTime" is parsed as an int; a missing entry, a bad index or a non-numeric
                // value falls back to a duration of 0.
                duration = Integer.parseInt(songList.get(currentSongIndex).get("songTime"));
            } catch (Exception e) {
                e.printStackTrace();
                duration = 0;
            }
            // Drops the first two characters of the formatted zero time.
            songCurrentDurationLabel.setText(utilities.formatDuration(0).substring(2));
            circularSeekBar.setProgress(utilities.percentage(0, duration));
        }

        try {
            // The pause icon set above stays only when the service reports playing; a false result
            // or an exception switches it to the play icon.
            boolean isPlaying = PlaybackService.isPlaying();
            if (!isPlaying) {
                btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
            }
        } catch (Exception ex) {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);

        }


    }

    /**
     * Does not change currentSongIndex; callers assign it before or after the call.
     */
    public void playSongAt(int index, Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(
                "settingfile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // The index is saved under "currentSong". apply() writes to disk asynchronously, so the
        // call returns before the write finishes.
        editor.putInt("currentSong", index);
        editor.apply();

        // The index is set on the service before playCurrentSong, which plays whatever index the
        // service holds.
        playbackService.setCurrentIndex(index, getApplicationContext());
        playbackService.playCurrentSong(mContext);

        // Starts progress refresh right away, besides the start done in onPrepared.
        scheduleProgressUpdate();


    }

}
