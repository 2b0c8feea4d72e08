/*
 * Drives the now-playing screen. onCreate finds the views, builds the side menu from the saved
 * settings file and wires the controls to listener objects, then calls onServiceConnected to show
 * the current track's art, title, artist and progress. Playback state comes from PlaybackService,
 * mostly through its static members, while a plain PlaybackService instance supplies the queue and
 * current index and starts songs through playSong. Progress display runs through progressRunnable
 * on mHandler: startProgressUpdates posts it, and seek-bar drags and onDestroy remove it. The
 * "settingfile" preferences hold the repeat, shuffle, fullscreen, skin and first-run flags and the
 * current song index; they are read here and written by playSong.
 */
package com.quadabex.music.player.activities.nowplayingscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;
import com.quadabex.music.player.adapters.ViewPagerAdapter;
import com.quadabex.music.player.customview.circleimageview.CircleImageView;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.customview.residemenu.ResideMenu;
import com.quadabex.music.player.customview.residemenu.ResideMenuItemTextView;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.NavigationClickListener;
import com.quadabex.propack.VisualTouchListener;
import com.quadabex.propack.ShowInstructionRunnable;
import com.quadabex.propack.DismissInstructionListener;
import com.quadabex.propack.IntentClickListener;
import com.quadabex.propack.OpenSettingsClickListener;
import com.quadabex.propack.OpenAboutListener;
import com.quadabex.propack.DialogHolder;
import com.quadabex.propack.PlayButtonClickListener;
import com.quadabex.propack.SeekTouchListener;
import com.quadabex.propack.PreviousButtonTouchListener;
import com.quadabex.propack.ShuffleClickListener;
import com.quadabex.propack.RepeatClickListener;
import com.quadabex.propack.ArtAnimationListener;
import com.quadabex.propack.EmbeddedArtFadeInListener;
import com.quadabex.propack.AlbumArtAnimationListener5;
import com.quadabex.propack.BackgroundArtAnimationListener;
import com.quadabex.propack.NowPlayingProgressUpdater;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for the now-playing screen that is also the seek bar's change listener, the media
 * player's completion and prepared listener, and the navigation listener; many view fields are
 * static, so they hold the views of whichever instance ran onCreate last.
 */
public class ScreenLayout1 extends NowPlayingScreenActivity implements
CircularSeekBar.OnCircularSeekBarChangeListener, MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener, Serializable,
MediaPlayer.OnPreparedListener{

    /**
     * Queue of songs as maps keyed by names such as "songTime"; it is replaced by the service's
     * queue in onServiceConnected and indexed by currentSongIndex.
     */
    public ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    public static int[] backgroundResIds = {R.drawable.background_album_view};
    public static Boolean active = false;
    public static BlurBuilder blurBuilder;
    public static Drawable blurredArt;
    public static ImageView album_art;
    public static ImageButton btnNext;
    public static ImageButton btnPrevious;
    public static FloatingActionButton btnPlay;
    public static ImageView backgroundImage;
    public static TextView artistLabel;
    public static TextView titleLabel;
    public static CircularSeekBar circularSeekBar;
    public Handler mHandler = new Handler();
    /**
     * Seek step of 5 * 1000 = 5000 ms in each direction.
     */
    public int seekForwardMs = 5 * 1000;
    public int seekBackwardMs = 5 * 1000;
    public int currentSongIndex;
    public TextView songCurrentDurationLabel;
    public Utilities utilities = new Utilities();
    public GestureDetectorCompat gestureDetector;
    public View.OnTouchListener visualTouchListener;
    public SQLiteDatabase database;
    /**
     * Posted with a 100 ms delay by startProgressUpdates and removed by reference, so this same
     * instance must be kept for removeCallbacks to find it.
     */
    public Runnable progressRunnable = new NowPlayingProgressUpdater(this);
    public SharedPreferences settings;
    public PopupWindow instructionPopup;
    public ImageButton shuffleButton;
    public ImageButton repeatButton;
    public PlaybackService playbackService;
    public Bitmap blurredBitmap;
    public LayoutInflater layoutInflater;
    public ResideMenuItemTextView timerItem, infoItem, settingsItem, equalizerItem;
    /**
     * Held so it can be released before a new one is made and again in onDestroy.
     */
    private Equalizer mEqualizer;

    // Accessors used by the listener classes
    public static PlaybackService getPlaybackService(ScreenLayout1 layout) {
        return layout.playbackService;
    }

    public static Utilities getUtilities(ScreenLayout1 layout) {
        return layout.utilities;
    }

    public static TextView getSongCurrentDurationLabel(ScreenLayout1 layout) {
        return layout.songCurrentDurationLabel;
    }

    public static Handler getHandler(ScreenLayout1 layout) {
        return layout.mHandler;
    }

    public static int getSeekBackwardMs(ScreenLayout1 layout) {
        return layout.seekBackwardMs;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity pick up its
        // font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is handed to the side menu instead of the default dispatch, so the menu
        // decides what reaches the screen's views.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Result codes 100 and 101 both return a "songIndex" extra; the index is stored in
        // currentSongIndex and that song is played.
        if (resultCode == 100) {
            currentSongIndex = returnedIntent.getExtras().getInt("songIndex");
            playSong(currentSongIndex, getApplicationContext());
        }


        if (resultCode == 101) {
            currentSongIndex = returnedIntent.getExtras().getInt("songIndex");
            playSong(currentSongIndex, getApplicationContext());
        }


        // On success a new Equalizer is made with priority 0 on the shared media player's audio
        // session; any earlier one is released first so only one instance is held.
        if (resultCode == Activity.RESULT_OK) {
            if (mEqualizer != null) {
                mEqualizer.release();
            }
            mEqualizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing so the static flag no longer reports this screen as shown; the
        // slide animation then replaces the default exit transition.
        active = false;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);

    }

    @Override
    public void onCompletion(final MediaPlayer arg0) {
        // The play mode is read on each completion, so changes made while a song plays take effect
        // when it ends.
        SharedPreferences storage = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        Integer isRepeatSetting = (storage.getInt("isRepeat", 0));
        Integer isShuffleSetting = (storage.getInt("isShuffle", 0));
        Integer isShakeSetting = (storage.getInt("isShake", 0));
        // Repeat takes priority: with isRepeat at 1 the same index is replayed, whatever the
        // shuffle flag holds.
        if (isRepeatSetting == 1) {
            playSong(currentSongIndex, getApplicationContext());


        } else if (isShuffleSetting == 1) {
            Random r = new Random();
            // The bound simplifies to nextInt(size), giving any index from 0 to size - 1; with 10
            // songs it picks 0 to 9, which may be the song that just finished.
            currentSongIndex = r.nextInt((songList.size() - 1) - 0 + 1) + 0;
            playSong(currentSongIndex, this.getApplicationContext());
        } else {
            // Sequential play, also used for isRepeat 2: with 10 songs, index 8 advances to 9, and
            // index 9 wraps to 0.
            if (currentSongIndex < (songList.size() - 1)) {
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
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_play_next);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        //Show toolbar Side Options
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        active = true;

        backgroundImage = (ImageView) findViewById(R.id.player_background);
        gestureDetector = new GestureDetectorCompat(this, new MyGestureListener());
        visualTouchListener = new VisualTouchListener(this);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linear_visual);
        mainLayout.setOnTouchListener(visualTouchListener);

        settings = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // isFullscreen defaults to 1, so the status bar is hidden unless the setting was turned
        // off; in that case, on API 19 and later, the status bar is made translucent instead.
        if (settings.getInt("isFullscreen", 1) == 1) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {

                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        AppBarLayout appbar2 = (AppBarLayout) findViewById(R.id.app_bar_2);

        // On first run the instruction overlay is inflated and its popup built now, but it is
        // shown 500 ms later through ShowInstructionRunnable rather than during onCreate; the
        // dismiss button's listener is set right away.
        if (settings.getInt("isStartedbefore", 0) == 0) {

            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container =
                    (ViewGroup) layoutInflater.inflate(R.layout.first_use_instruction, null);

            instructionPopup = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

            new Handler().postDelayed(new ShowInstructionRunnable(this, container), 500);
            Button btnDismiss =
                    (Button) container.findViewById(R.id.button_dismiss);
            btnDismiss.setOnClickListener(new DismissInstructionListener(this));

        }


        //setting up sliding menu;
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        Integer isAppTheme;
        // isSkin defaults to 9, which selects background19; values with no branch, such as 2, set
        // no background here.
        isAppTheme = settings.getInt("isSkin", 9);


        if (isAppTheme == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (isAppTheme == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (isAppTheme == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (isAppTheme == 0) {
            resideMenu.setBackground(R.drawable.background11);
        } else if (isAppTheme == 5) {
            resideMenu.setBackground(R.drawable.background15);
        } else if (isAppTheme == 6) {
            resideMenu.setBackground(R.drawable.background16);
        } else if (isAppTheme == 7) {
            resideMenu.setBackground(R.drawable.background17);
        } else if (isAppTheme == 8) {
            resideMenu.setBackground(R.drawable.background18);
        } else if (isAppTheme == 9) {
            resideMenu.setBackground(R.drawable.background19);
        } else if (isAppTheme == 100) {
            // Custom theme: the saved image path is used only when the file is at least 1 KB,
            // because size / 1024 truncates. A 500-byte file gives 0 and falls back to
            // background11, while a 2048-byte file gives 2 and uses the file. A missing file has
            // length 0 and also falls back.
            String customPath = settings.getString("isCustomTheme", null);
            File file = new File(customPath);
            long size = file.length();
            long length = (size / 1024);
            String fileSize = String.valueOf(length);
            int isFileSizeOK = Integer.parseInt(fileSize);
            if (isFileSizeOK > 0) {
                resideMenu.setBackground(customPath);
            } else {
                resideMenu.setBackground(R.drawable.background11);
            }

        }


        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);

        // Registered as ignored so the menu's swipe handling does not take drags on the circular
        // seek bar, which dispatchTouchEvent would otherwise route to the menu first.
        resideMenu.addIgnoredView(circularSeekBar);


        applyResideMenuScale();

        resideMenu.setShadowVisible(true);

        // Four icon items with blank text and a 16f text setting; each gets its own listener. All
        // are added with direction 0, so they share one side of the menu in the order equalizer,
        // timer, settings, info.
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16f);
        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16f);
        infoItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " ");
        infoItem.setTypeface(16f);
        timerItem = new ResideMenuItemTextView(this, R.drawable.ic_av_timer_white_36dp, " ");
        timerItem.setTypeface(16f);

        equalizerItem.setOnClickListener(new IntentClickListener(this));
        settingsItem.setOnClickListener(new OpenSettingsClickListener(this));
        infoItem.setOnClickListener(new OpenAboutListener(this));
        timerItem.setOnClickListener(new DialogHolder(this));

        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(timerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(infoItem, 0);

        // The pager comes from the menu itself and holds a single "SONGS" playlist page, reached
        // from the toolbar's playlist action.
        ViewPager mViewPager = resideMenu.viewPager;
        ViewPagerAdapter mSectionsPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.notifyDataSetChanged();
        mSectionsPagerAdapter.addFragment(new PlaylistFragment(), "SONGS");

        mViewPager.setAdapter(mSectionsPagerAdapter);

        album_art = (CircleImageView) findViewById(R.id.album_art);
        btnPlay = (FloatingActionButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        titleLabel = (TextView) findViewById(R.id.songTitle);
        titleLabel.setSelected(true);
        artistLabel = (TextView) findViewById(R.id.songArtist);
        artistLabel.setSelected(true);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

        utilities = new Utilities();

        circularSeekBar.setOnSeekBarChangeListener(this);

        // A plain instance, not bound to a running service; its index and queue methods are used
        // here and in playSong.
        playbackService = new PlaybackService();

        btnPlay.setOnClickListener(new PlayButtonClickListener(this));

        btnNext.setOnTouchListener(new SeekTouchListener(this));

        btnPrevious.setOnTouchListener(new PreviousButtonTouchListener(this));


        // Called directly once the views above are found, because it writes to the art, labels,
        // play button, seek bar and duration label; it does not use the shuffle and repeat buttons
        // found below.
        onServiceConnected();


        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);


        // Only the repeat-one (1) and repeat-all (2) icons are set here; any other value keeps the
        // layout's icon.
        Integer repeatSetting = settings.getInt("isRepeat", 0);
        if (repeatSetting == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (repeatSetting == 2) {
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
        // Removes pending progress updates before teardown so the runnable does not run against a
        // destroyed screen, then releases the equalizer.
        mHandler.removeCallbacks(progressRunnable);
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_playlist) {
            // Opens the menu side with direction 1, the side that holds the playlist pager.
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
    public void onPrepared(final MediaPlayer player) {
        // Starts playback once the player is ready and begins progress updates from that point.
        player.start();
        startProgressUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void onServiceConnected() {


        // Kept open past this method, because the fade-in listeners receive it and read from it
        // after the animations run.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        try {
            String path = PlaybackService.getPath();
            mediaMetadataRetriever.setDataSource(path);
            // With embedded art, the picture is decoded and blurred into blurredArt before the
            // animation starts, so the listeners can use it.
            if (mediaMetadataRetriever.getEmbeddedPicture() != null) {
                byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
                Bitmap bitmap = blurBuilder.blurBitmap(getApplicationContext(),
                        BitmapFactory.decodeStream(new ByteArrayInputStream(art)));
                blurredArt = new BitmapDrawable(getResources(), bitmap);

                // Each branch builds the same pair. fadeOut waits 300 ms and then fades over 500
                // ms, and its listener receives fadeIn, which runs over 500 ms with no offset.
                // Only the listeners differ between the embedded-art, no-art and failure cases.
                Animation fadeOut = new AlphaAnimation(1f, 0f);
                Animation fadeIn = new AlphaAnimation(0f, 1f);

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new ArtAnimationListener(this, fadeIn));

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new EmbeddedArtFadeInListener(this, mediaMetadataRetriever));

                album_art.startAnimation(fadeOut);

            } else {

                Animation fadeOut = new AlphaAnimation(1f, 0f);
                Animation fadeIn = new AlphaAnimation(0f, 1f);

                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new AlbumArtAnimationListener5(this, fadeIn));

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);
                fadeIn.setAnimationListener(new BackgroundArtAnimationListener(this, mediaMetadataRetriever));

                album_art.startAnimation(fadeOut);

            }

        } catch (Exception e) {

            // Any failure, such as setDataSource rejecting the path, lands here and pairs the art
            // fade-out listener with the no-embedded-art fade-in listener.
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            Animation fadeIn = new AlphaAnimation(0f, 1f);

            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(300);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new ArtAnimationListener(this, fadeIn));

            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(0);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new BackgroundArtAnimationListener(this, mediaMetadataRetriever));

            album_art.startAnimation(fadeOut);

        }
        artistLabel.setText(" ");
        titleLabel.setText(PlaybackService.getTitle());
        artistLabel.setText(PlaybackService.getArtistName());
        // The pause icon is set first and replaced by the play icon below when nothing is playing
        // or when the check throws.
        btnPlay.setImageResource(R.drawable.btn_pause);
        circularSeekBar.setProgress(0);
        circularSeekBar.setMax(100);
        // The current index and queue are taken from the service instance each time this runs,
        // replacing the activity's copies.
        currentSongIndex = playbackService.getCurrentIndex();
        songList = playbackService.getQueue();
        // With an active track the progress runnable takes over; otherwise progress is shown as
        // zero.
        if(PlaybackService.isTrackActive){
            startProgressUpdates();
        }else{
            long totalDuration = 0;
            // getting song duration into integer
            try{
                // A missing or non-numeric "songTime", or an index outside the queue, leaves
                // totalDuration at 0.
                totalDuration = Integer.parseInt(songList.get(currentSongIndex).get("songTime"));
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // The label shows the formatted zero duration with its first two characters removed,
            // and the seek bar gets percentage(0, totalDuration).
            songCurrentDurationLabel.setText(utilities.formatDuration(0).substring(2));
            int progress = (utilities.percentage(0, totalDuration));
            circularSeekBar.setProgress(progress);
        }
        try {
            if (!(PlaybackService.isPlaying())) {
                btnPlay.setImageResource(R.drawable.btn_play);
            }
        } catch (Exception ex) {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showSnackbar(String message) {
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), message,
                -1);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        int textViewId = R.id.snackbar_text;
        TextView textView = (TextView) snackbarView.findViewById(textViewId);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // 13 dp is converted to pixels and applied in pixel units so the size is not scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13f));
        snackbar.show();
    }

    /**
     * Returns every row of the songListRecord table as a map, renaming the lowercase columns to
     * the keys used elsewhere, such as "songtime" to "songTime". An empty table or a null cursor
     * gives an empty list. The cursor and database are closed on both paths before returning, and
     * the closed database stays in the database field.
     */
    public ArrayList<HashMap<String, String>> loadSongsFromDb(Context context) {
        // Reads the saved song list from the database
        ArrayList<HashMap<String, String>> songListRecord =
                new ArrayList<HashMap<String, String>>();

        DBhelper dbHelper = new DBhelper(context);
        database = dbHelper.getReadableDatabase();

        String query = "SELECT * FROM songListRecord";

        Cursor cursor = database.rawQuery(query, null);


        if (cursor != null && cursor.moveToFirst()) {

            do {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                song.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                song.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                song.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                song.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                song.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));

                // Adding song to the list
                songListRecord.add(song);
            } while (cursor.moveToNext());

            cursor.close();
            database.close();
            return songListRecord;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
            return songListRecord;
        }

    }

    public void startProgressUpdates() {
        // Posts progressRunnable once after 100 ms; the callers are onPrepared, playSong,
        // onServiceConnected and onStopTrackingTouch.
        mHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Does nothing on each change; the chosen position is applied only when the drag ends.
     */
    @Override
    public void onProgressChanged(final CircularSeekBar circularSeekBar, final int progress,
                            final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(final CircularSeekBar circularSeekBar) {
        // Stops progress updates so they do not move the thumb while the user drags it.
        mHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(final CircularSeekBar circularSeekBar) {
        mHandler.removeCallbacks(progressRunnable);
        // The seek is applied only with an active track, converting the bar's progress (its max is
        // set to 100 in onServiceConnected) against the player's duration; otherwise updates stay
        // stopped after the drag.
        if (PlaybackService.isTrackActive) {
            int currentPosition = utilities
                    .calculateSeekPosition(circularSeekBar.getProgress(),
                            PlaybackService.mediaPlayer.getDuration());


            PlaybackService.mediaPlayer.seekTo(currentPosition);
            startProgressUpdates();
        }
    }

    public void playSong(final int songIndex, final Context context) {


        // Play song
        SharedPreferences.Editor editor = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit();
        editor.putInt("currentSong", songIndex);
        editor.apply();
        playbackService.setCurrentIndex(songIndex, getApplicationContext());
        playbackService.playCurrentSong(context);
        startProgressUpdates();

    }

    /**
     * Gesture listener given to gestureDetector in onCreate; onFling consumes every fling by
     * returning true and takes no other action.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2,
                               final float velocityX,
                               final float velocityY) {


            return true;
        }
    }

}
