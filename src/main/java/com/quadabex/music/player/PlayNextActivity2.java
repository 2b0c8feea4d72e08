/*
 * Runs the now-playing screen for the track that MusicService exposes through its static fields,
 * including a blurred album-art backdrop and transport, seek, shuffle, repeat and sleep-timer
 * controls. onCreate builds the views, the slide-out ResideMenu and all listeners, then calls
 * onServiceConnected_play, which fills the title, art and progress from the service. The Handler
 * runnable mUpdateTimeTask redraws the circular seek bar every 100 ms while the static active flag
 * is true. Shuffle, repeat, skin and fullscreen choices live in the "settingfile"
 * SharedPreferences, which onCompletion also reads to choose the next index. A left fling opens
 * PlayListActivity, and the index it returns comes back through onActivityResult into playSong.
 */
package com.quadabex.music.player;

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
import android.graphics.drawable.TransitionDrawable;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.ViewPagerAdapter;
import com.quadabex.music.player.Equalizer.EqualizerSplashActivity;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.ResideMenu.ResideMenu;
import com.quadabex.music.player.fragment.PlaylistFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own seek-bar listener, which onCreate registers, and also carries MediaPlayer
 * completion and prepared callbacks. Most views are static fields, so every instance of this class
 * shares them.
 */
public class PlayNextActivity2 extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, NavigationView.OnNavigationItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, Serializable {

    public static Activity fa;
    public static AppBarLayout appBarLayout;
    public static ResideMenu resideMenu;

    /**
     * Set true in onCreate and false in onBackPressed. mUpdateTimeTask returns without
     * rescheduling once this is false, which ends the progress polling.
     */
    public static Boolean active = false;

    // 리사이드메뉴 아이템
    private ResideMenuItemTextView settingsItem;
    /**
     * Reside-menu entries, each built with an icon and a single-space label; their click handlers
     * are set in onCreate.
     */
    private ResideMenuItemTextView equalizerItem;
    private ResideMenuItemTextView aboutItem;
    private ResideMenuItemTextView sleepTimerItem;

    // SharedPreference 세팅
    private SharedPreferences settings;

    // 곡 목록 DB
    private SQLiteDatabase database;

    public static ImageButton btnPrevious;
    public static ImageButton btnNext;
    public static FloatingActionButton btnPlay;
    private ImageButton shuffleButton;
    private ImageButton repeatButton;
    /**
     * Shows elapsed playback time, refreshed by mUpdateTimeTask and reset in
     * onServiceConnected_play.
     */
    private TextView durationLabel;

    public static ImageView album_art;
    public static ImageView playerBackground;
    /**
     * Replaced on every art load and used as the top layer of the background TransitionDrawable.
     */
    public static Drawable blurredBackground;

    /**
     * Written only by the asset-fallback branches of onServiceConnected_play; the embedded-art
     * branch uses a local variable of the same name.
     */
    public Bitmap albumArtBitmap;
    /**
     * Radius for blur(Bitmap); 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    public static final float BLUR_RADIUS = 25f;
    public static BlurBuilder bb;

    private SongsManager songsManager;

    // 노래 seekBar 현재 위치
    public static SeekBar songProgressBar;
    /**
     * Replaced with a fresh instance in onCreate; supplies time formatting, percentage maths and
     * list shuffling.
     */
    private Utilities utilities = new Utilities();
    /**
     * Created on the thread that builds the activity, so the posted progress runnable runs on the
     * UI thread and can touch views.
     */
    private Handler updateHandler = new Handler();

    /**
     * A plain instance made with new in onCreate, not one obtained from a binder. Player state is
     * also read directly through MusicService's static members.
     */
    private MusicService musicService;

    private boolean serviceConnected = false;
    public static TextView songTitleLabel;
    public static TextView songArtistLabel;

    /**
     * Milliseconds btnPrevious seeks back on press.
     */
    private int rewindTime = 5000; // 5초
    /**
     * Milliseconds btnNext seeks forward on press.
     */
    private int forwardTime = 5000; // 5초
    /**
     * Filled from musicService.getSongs() in onServiceConnected_play; onCompletion uses its size
     * for wrap-around and shuffle.
     */
    private ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

    // 현재 노래 위치 index
    public int currentSongIndex;

    // sensor
    public Vibrator vibrator;
    private float accelerationX;
    private float accelerationY;
    private float accelerationZ;

    public static int[] wall = {R.drawable.background_album_view};

    /**
     * Feeds touches from the linear_visual layout into FlingListener.
     */
    private GestureDetectorCompat gestureDetector;

    // 타이머
    private PopupWindow sleepTimerPopup;
    /**
     * Reassigned each time the sleep-timer item is clicked.
     */
    private LayoutInflater layoutInflater;
    private Equalizer eq;

    /**
     * Order matters: every view must be found before onServiceConnected_play runs, because that
     * method writes to the labels, buttons and seek bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_play_next2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // toolbar 설정
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);
        // The toolbar's navigation icon opens the reside menu with argument 0, the same side all
        // four items are added to.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                resideMenu.openMenu(0);
            }
        });

        active = true;
        fa = this;// 플레이넥스트 현재 엑티비티

        playerBackground = (ImageView) findViewById(R.id.player_background);

        gestureDetector = new GestureDetectorCompat(this, new FlingListener());
        // 배경 레이아웃 전체로 만들거라서 자연스럽게 될 것임.
        touchListener = (v, event) -> gestureDetector.onTouchEvent(event);
        // 레이아웃 전체 터치 listener => Fling
        ((LinearLayout) findViewById(R.id.linear_visual)).setOnTouchListener(touchListener);

        // Mode 0 is Context.MODE_PRIVATE; playSong opens the same "settingfile" store by name.
        settings = getSharedPreferences("settingfile", 0);

        // full screen
        Integer isFullscreen = settings.getInt("isFullscreen", 1);


        // The default of 1 makes a missing preference mean fullscreen. Otherwise the status bar is
        // made translucent, a flag that exists only from API 19.
        if (isFullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_2);

        album_art = (ImageView) findViewById(R.id.album_art);

        // left menu
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        // Picks the menu background from isSkin. Missing or 0 gives background11, and 1, 3 to 9
        // map to fixed drawables. 100 loads a user image, and other values such as 2 leave the
        // background unset.
        Integer getTheme = settings.getInt("isSkin", 0);

        if (getTheme == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (getTheme == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (getTheme == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (getTheme != 0) {
            if (getTheme == 5) {
                resideMenu.setBackground(R.drawable.background15);
            } else if (getTheme == 6) {
                resideMenu.setBackground(R.drawable.background16);
            } else if (getTheme == 7) {
                resideMenu.setBackground(R.drawable.background17);
            } else if (getTheme == 8) {
                resideMenu.setBackground(R.drawable.background18);
            } else if (getTheme == 9) {
                resideMenu.setBackground(R.drawable.background19);
            } else if (getTheme == 100) {
                // The custom image is used only if it is at least 1 KB. An 800-byte or missing
                // file gives 800 / 1024 = 0, so background11 is used instead.
                String getCustomPath = settings.getString("isCustomTheme", null);
                File file = new File(getCustomPath);
                long kilo = file.length() / 1024;
                if (Integer.parseInt(String.valueOf(kilo)) > 0) {
                    resideMenu.setBackground(getCustomPath);
                } else
                    resideMenu.setBackground(R.drawable.background11);
            }
        } else {
            resideMenu.setBackground(R.drawable.background11);
        }

        LinearLayout seekbar = (LinearLayout) findViewById(R.id.seekbar);

        resideMenu.addIgnoredView(seekbar);
        resideMenu.setScaleValue(0.85f, 0.45f);


        // 리사이드메뉴 아이템 설정
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " ");
        settingsItem.setTypeface(16);
        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " ");
        equalizerItem.setTypeface(16);
        aboutItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " ");
        aboutItem.setTypeface(16);
        sleepTimerItem = new ResideMenuItemTextView(this, R.drawable.ic_av_timer_white_36dp, " ");
        sleepTimerItem.setTypeface(16);

        equalizerItem.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), EqualizerSplashActivity.class);
            startActivity(intent);
        });

        // 오른쪽으로 나오는 overridePendingTransition
        settingsItem.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        });

        aboutItem.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // Inflates a fresh popup on every click. The true argument makes the window focusable so
        // its EditText can take typed minutes.
        sleepTimerItem.setOnClickListener(v -> {

            layoutInflater = (LayoutInflater) v.getContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(
                    R.layout.popup_sleeptimer, null);
            sleepTimerPopup = new PopupWindow(
                    container,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.popup_window_sleeptimer_size),
                    true);

            // Showing is deferred by 200 ms through a new Handler bound to the UI thread.
            new Handler().postDelayed(() -> sleepTimerPopup.showAtLocation(container, Gravity.CENTER, 0, 0), 200L);

            // 타이머 이벤트
            EditText timer_edit = (EditText) container.findViewById(R.id.editText_sleeptimer);
            ImageButton ok = (ImageButton) container.findViewById(R.id.imageButton_ok);

            ok.setOnClickListener(OK -> {
                // An empty field makes OK do nothing and leaves the popup open.
                if (timer_edit.getText().length() != 0) {
                    // Cancels and clears any running sleep timer so only the new one stays
                    // pending.
                    if (MusicService.sleeptime != null) {
                        MusicService.sleeptime.cancel();
                        MusicService.sleeptime = null;
                    }

                    // 타이머 시간은 최대 120분
                    Integer time = Integer.parseInt(timer_edit.getText().toString());
                    // Caps the timer at 120 minutes. 150 becomes 120, giving 60000 × 120 =
                    // 7,200,000 ms, far inside int range, so the later intValue() keeps the value.
                    if (time > 120) {
                        time = 120;
                    }

                    // 분을 msec으로 환산
                    long minute = 60000 * time;

                    // 슬립 타이머 설정
                    musicService.sleepTimer(((Long) minute).intValue(), OK.getContext());
                    // 타이머 설정됨을 출력 해줌.
                    Toast.makeText(OK.getContext(), "Timer set", Toast.LENGTH_SHORT).show();
                    // Closes the popup only after the timer is set and the toast shown.
                    sleepTimerPopup.dismiss();
                }
            });

            ImageButton cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);
            cancel.setOnClickListener(Cancel -> sleepTimerPopup.dismiss());
        });

        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(sleepTimerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(aboutItem, 0);


        // The menu's pager holds a single PlaylistFragment tab labelled "SONGS".
        ViewPager viewPager = resideMenu.viewPager;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        adapter.addFrag(new PlaylistFragment(), "SONGS");
        viewPager.setAdapter(adapter);


        btnPlay = (FloatingActionButton) findViewById(R.id.btnPlay);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        songProgressBar = (SeekBar) findViewById(R.id.circularSeekBar1);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        // Selecting the labels lets a marquee-ellipsized TextView scroll long titles and artists.
        songTitleLabel.setSelected(true);
        songArtistLabel = (TextView) findViewById(R.id.songArtist);
        songArtistLabel.setSelected(true);
        durationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

        /** 센서 초기화 */
        accelerationX = 0;
        // Seeds the acceleration fields with X at 0 and Y and Z at Earth's gravity.
        accelerationY = SensorManager.GRAVITY_EARTH;
        accelerationZ = SensorManager.GRAVITY_EARTH;

		/* MediaPlayer */
        songsManager = new SongsManager();
        utilities = new Utilities();

        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this);

        // Controls on this screen call instance methods on this object.
        this.musicService = new MusicService();

        // 재생/일시정지 버튼 리스너
        btnPlay.setOnClickListener(v -> {
            // 스위치문같은 플레이어 체크, 재생중이라면 일시정지시그널로
            if (musicService.isPng()) {
                // Pausing needs a live static player; without one the icon stays as it is.
                if (MusicService.player != null) {
                    musicService.pausePlayer();
                    // 플레이어 상태를 설정해주고
                    btnPlay.setImageResource(R.drawable.btn_play);
                }

            } else if (MusicService.player != null) {
                // A track that started and has not finished resumes with go(). A completed or
                // never-started track is replayed from the start through playSong at the service's
                // current position.
                if (MusicService.isPlayed && !MusicService.isCompleted) {
                    musicService.go(getApplicationContext());
                    btnPlay.setImageResource(R.drawable.btn_pause);
                } else {
                    playSong(musicService.getSongPos(), getApplicationContext());
                    btnPlay.setImageResource(R.drawable.btn_pause);

                }
            }
            // 노티 변경 신호 송출
            Utilities utilities1 = new Utilities();
            // Runs after every tap, even when MusicService.player is null, so the notification and
            // widget always resync.
            utilities1.changeNotification(getApplicationContext());
            utilities1.updateWidget(getApplicationContext());
        });

        // A press seeks forward and a release skips to the next track, so a tap does both.
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        btnNext.setOnTouchListener((v, event) -> {
            int seekForwardTime = forwardTime; // in milliseconds
            currentSongIndex = musicService.getSongPos();

            // Forward seek is clamped to the duration. At 58,000 ms of a 60,000 ms track, 58,000 +
            // 5,000 exceeds 60,000, so it seeks to 60,000.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && MusicService.player != null) {
                // 현재 위치 가져오기
                int currentPosition = MusicService.player.getCurrentPosition();
                // 설정 된 시간 (5 초)을 현재 위치로 추가
                if (currentPosition + seekForwardTime <= MusicService.player.getDuration()) {
                    // 전달 위치로 설정
                    MusicService.player.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    MusicService.player.seekTo(MusicService.player.getDuration());
                }
            }

            // Calls playNext whether or not a player existed on press.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // play next song
                musicService.playNext(getApplicationContext());
            }
            return false;
        });

        // 이전 곡으로 리스너
        btnPrevious.setOnTouchListener((v, event) -> {
            // Mirror of btnNext: a press rewinds 5 s and a release moves to the previous track.
            int seekBackwardTime = rewindTime; // in milliseconds
            currentSongIndex = musicService.getSongPos();

            // Rewind is clamped at zero. At 3,000 ms, 3,000 − 5,000 is negative, so it seeks to 0.
            if (event.getAction() == MotionEvent.ACTION_DOWN && MusicService.player != null) {
                // get current song position
                int currentPosition = MusicService.player.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // rewind song
                    MusicService.player.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    MusicService.player.seekTo(0);
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                musicService.playPrev(getApplicationContext());
            }
            return false;
        });

        // 현재 곡 정보 표시
        onServiceConnected_play();

        // These are wired only after onServiceConnected_play has filled the now-playing views.
        shuffleButton = (ImageButton) findViewById(R.id.imageButton_player_shuffle);
        repeatButton = (ImageButton) findViewById(R.id.imageButton_player_repeat);

        // Restores the repeat icon. 0 or missing keeps the layout's default icon.
        Integer getRepeat = settings.getInt("isRepeat", 0);
        if (getRepeat == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (getRepeat == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        }

        // Toggles isShuffle between 0 and 1. Each branch sets MusicService.isShuffledChange before
        // handing the service a new list, and the preference is applied last.
        shuffleButton.setOnClickListener(v -> {
            Integer getshuffle = settings.getInt("isShuffle", 0);
            SharedPreferences.Editor editor = settings.edit();
            if (getshuffle == 0) {

                editor.putInt("isShuffle", 1);
                showTsnack("Shuffle ON");
                ArrayList<HashMap<String, String>> shuffledList = new ArrayList<HashMap<String, String>>();
                int size = MusicService.unshuffledList.size();

                String.valueOf(size);

                // Shuffles the service's unshuffled list, passing songPosn, the current position
                // in the service.
                shuffledList = utilities.shufffleList(MusicService.unshuffledList, MusicService.songPosn);
                // 해당 서비스에 사용하려는 셔플 플래그를 발송한다.
                MusicService.isShuffledChange = true;

                int size1 = shuffledList.size();
                int size2 = MusicService.unshuffledList.size();

                String.valueOf(size1);
                String.valueOf(size2);
                // Shuffle-on installs the shuffled copy; MusicService.unshuffledList is still kept
                // for shuffle-off.
                musicService.setList(shuffledList, getApplicationContext());
                int size3 = MusicService.unshuffledList.size();
                String.valueOf(size3);

                editor.apply();
            } else {
                editor.putInt("isShuffle", 0);
                showTsnack("Shuffle OFF");
                MusicService.isShuffledChange = true;
                // Shuffle-off restores the original order from MusicService.unshuffledList.
                musicService.setList(MusicService.unshuffledList, getApplicationContext());
                int size = MusicService.unshuffledList.size();
                String.valueOf(size);
                editor.apply();
            }
        });

        // Cycles isRepeat 0 → 1 → 2 → 0 (OFF, ONE, ALL), updating icon and snackbar. Any other
        // stored value matches no branch and is left unchanged.
        repeatButton.setOnClickListener(v -> {
            Integer getRepeat1 = settings.getInt("isRepeat", 0);
            SharedPreferences.Editor editor = settings.edit();

            if (getRepeat1.equals(0)) {
                editor.putInt("isRepeat", 1);
                repeatButton.setImageResource(R.drawable.ic_repeat_one);
                showTsnack("Repeat ONE");
            } else if (getRepeat1.equals(1)) {
                editor.putInt("isRepeat", 2);
                repeatButton.setImageResource(R.drawable.ic_repeat_all);
                showTsnack("Repeat ALL");
            } else if (getRepeat1.equals(2)) {
                editor.putInt("isRepeat", 0);
                repeatButton.setImageResource(R.drawable.ic_repeat);
                showTsnack("Repeat OFF");
            }
            editor.apply();
        });
    }

    /**
     * Wraps the base context with Calligraphy so views inflated here get that library's custom
     * fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * 액티비티가 시작 된 경우   플레이되고 있는 노래의 필요정보를 얻기위한 함수 모음
     */
    public void onServiceConnected_play() {

        serviceConnected = true;

        // 메타 데이터를 가져올 MediaMetadataRetriever를 생성한다.
        MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();

        // Three outcomes share one fade sequence: embedded art, a readable file with no art, or an
        // exception from setDataSource or a later step. The last two both take art from a random
        // bundled asset.
        try {
            // 데이터 소스 이름 설정
            // try일때 플레이되고 있지 않은 음악, 에러를 통해서 다르게 진행되는 방식
            mediaMetadata.setDataSource(MusicService.getPath());

            // 메타 데이터에서 앨범 아트를 가져온다.
            if (mediaMetadata.getEmbeddedPicture() != null) {
                // Decoded here only to make the blur; the image shown is decoded again when the
                // fade-in starts.
                Bitmap albumArtBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mediaMetadata.getEmbeddedPicture()));

                Bitmap blurredBitmap = BlurBuilder.blur(getApplicationContext(), albumArtBitmap);

                blurredBackground = new BitmapDrawable(getResources(), blurredBitmap);

                // TransitionAnimation
                final Animation fadeOut = new AlphaAnimation(1.0f, 0f);
                // Timeline: fade-out waits 300 ms and runs 500 ms, ending near 800 ms. The fade-in
                // then runs about 800 to 1,300 ms.
                final Animation fadeIn = new AlphaAnimation(0f, 1.0f);

                // case EMBEDDED   embedded 되면 어닝매이션 적용되는 플로우.
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);

                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Chains the fade-in so the image swap happens while album_art is fully
                        // transparent.
                        album_art.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);

                fadeIn.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                        // The retriever must stay open until this callback, because the picture is
                        // read from it again here.
                        album_art.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(mediaMetadata.getEmbeddedPicture())));

                        // The lower layer is an empty BitmapDrawable that draws nothing, so the
                        // transition fades the blurred art in from blank.
                        Drawable[] layers = new Drawable[2];
                        layers[0] = new BitmapDrawable();
                        layers[1] = blurredBackground;

                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

                        playerBackground.setImageDrawable(transitionDrawable);

                        // The background cross-fades over 5,000 ms, well after the 500 ms art
                        // fade.
                        transitionDrawable.startTransition(5000);
                        // Released only after its last read, inside the delayed callback.
                        mediaMetadata.release();
                    }
                });
                album_art.startAnimation(fadeOut);

            } else {
                final Animation fadeOut = new AlphaAnimation(1.0f, 0f);
                final Animation fadeIn = new AlphaAnimation(0f, 1.0f);

                // 앨범 아트가 없으면 에셋의 임의 곡 앨범 아트 사용
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(300);
                fadeOut.setDuration(500);

                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        album_art.startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(500);

                fadeIn.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {


                        // 에셋의 파일 설명자설정
                        AssetFileDescriptor assetFileDescriptor = null;

                        try {
                            // 랜덤 숫자 생성
                            Random r = new Random();
                            // nextInt(7) gives 0 to 6, so i1 is 1 to 7. 0 picks "beatbox1.mp3" and
                            // 6 picks "beatbox7.mp3".
                            int i1 = (r.nextInt(7) + 1);

                            // 난수를 사용하여 임의의 곡을 선택
                            assetFileDescriptor = getAssets().openFd("beatbox" + i1 + ".mp3");

                            // 파일 설명자와 함께 데이터를 소스로 설정

                            mediaMetadata.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                    assetFileDescriptor.getStartOffset(),
                                    assetFileDescriptor.getLength());


                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            // The descriptor is closed once the retriever has been given it. Close
                            // errors are ignored.
                            assetFileDescriptor.close();
                        } catch (IOException e) {
                        }

                        // Stored in the field, which is then shown and blurred.
                        albumArtBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mediaMetadata.getEmbeddedPicture()));

                        album_art.setImageBitmap(albumArtBitmap);

                        Bitmap blurredBitmap = bb.blur(getApplicationContext(), albumArtBitmap);

                        blurredBackground = new BitmapDrawable(getResources(), blurredBitmap);

                        Drawable[] layers = new Drawable[2];
                        layers[0] = new BitmapDrawable();
                        layers[1] = blurredBackground;

                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

                        // Same two-layer 5,000 ms background transition as the embedded-art
                        // branch.
                        playerBackground.setImageDrawable(transitionDrawable);

                        transitionDrawable.startTransition(5000);
                        mediaMetadata.release();

                    }
                });

                album_art.startAnimation(fadeOut);

            }

        } catch (Exception exception) {
            // Same fade and random-asset fallback as the no-art branch, reached when the current
            // path cannot be read.
            final Animation fadeOut = new AlphaAnimation(1.0f, 0f);
            final Animation fadeIn = new AlphaAnimation(0f, 1.0f);

            // 데이터 소스 오류 시 에셋의 임의 곡 앨범 아트 사용
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(300);
            fadeOut.setDuration(500);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                    album_art.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setStartOffset(0);
            fadeIn.setDuration(500);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {


                    // 에셋의 파일 설명자설정
                    AssetFileDescriptor assetFileDescriptor = null;

                    try {
                        // 랜덤 숫자 생성
                        Random r = new Random();
                        // Same 1-to-7 range as the no-art branch.
                        int i1 = (r.nextInt(7) + 1);

                        // 난수를 사용하여 임의의 곡을 선택
                        assetFileDescriptor = getAssets().openFd("beatbox" + i1 + ".mp3");

                        // 파일 설명자와 함께 데이터를 소스로 설정

                        mediaMetadata.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                    }

                    albumArtBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mediaMetadata.getEmbeddedPicture()));

                    album_art.setImageBitmap(albumArtBitmap);

                    Bitmap blurredBitmap = bb.blur(getApplicationContext(), albumArtBitmap);

                    blurredBackground = new BitmapDrawable(getResources(), blurredBitmap);

                    Drawable[] layers = new Drawable[2];
                    layers[0] = new BitmapDrawable();
                    layers[1] = blurredBackground;

                    TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

                    playerBackground.setImageDrawable(transitionDrawable);

                    transitionDrawable.startTransition(5000);
                    // Released only after the asset's picture has been read.
                    mediaMetadata.release();

                }
            });

            album_art.startAnimation(fadeOut);
        }

        // 가수 이름 초기화
        songArtistLabel.setText(" ");

        // SongTitle 설정
        songTitleLabel.setText(MusicService.getTitle());
        // Title and artist are set at once, while the art changes only after its 800 ms fade-out.
        songArtistLabel.setText(MusicService.getArtist());

        // Shows pause by default; the check at the end switches to play when the service is not
        // playing.
        btnPlay.setImageResource(R.drawable.btn_pause);

        // Updating progress bar
        songProgressBar.setProgress(0);
        // The seek bar spans 0 to 100, so its progress is a percentage of the track.
        songProgressBar.setMax(100);

        currentSongIndex = musicService.getSongPos();
        songList = musicService.getSongs();

        // Polling starts only if a track has been played. Otherwise the bar shows the start of the
        // list entry's "songTime".
        if (MusicService.isPlayed) {
            updateProgressBar();
        } else {
            // 플레이되어 있지 않을 때 곡 목록에서 총 재생 시간을 가져온다.
            long totalDuration = 0;

            try {
                // A bad index or a non-numeric "songTime" is caught and leaves totalDuration at 0.
                totalDuration = Integer.parseInt(songList.get(currentSongIndex).get("songTime"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // 현재 재생 시간 표시 초기화
            durationLabel.setText(utilities.milliSecondsToTimer(0).substring(2));

            // 업데이트 진행 막대를 업데이트
            songProgressBar.setProgress(utilities.getProgressPercentage(0, totalDuration));
        }

        // Final icon correction for a paused or stopped player.
        if (!musicService.isPng()) {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }

    /**
     * Clearing active stops mUpdateTimeTask at its next tick, before finishing with a slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        active = false;
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar playlist action opens the reside menu with argument 1, the other side
            // from the menu items.
            case R.id.menu_playlist:
                resideMenu.openMenu(1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Result codes 100 and 101 both carry a "songIndex" extra and play that index. The branches
     * are independent ifs, so each is checked.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 결과 코드가 100 인 경우 (값은 "songIndex"  확인)
        if (resultCode == 100) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // 항목을 클릭하여  play 설정할 songIndex
            playSong(currentSongIndex, getApplicationContext());
        }

        if (resultCode == 101) {
            currentSongIndex = data.getExtras().getInt("songIndex");
            // 항목을 클릭하여  play 설정할 songIndex
            playSong(currentSongIndex, getApplicationContext());
        }

        // RESULT_OK attaches a new Equalizer at priority 0 to the current player's audio session.
        // Any earlier one is released first.
        if (resultCode == RESULT_OK) {
            if (eq != null) {
                eq.release();
            }
            eq = new Equalizer(0, MusicService.player.getAudioSessionId());
            eq.setEnabled(true);
        }

    }

    /**
     * Saves the index as "currentSong", has the service select and play it, then starts progress
     * polling.
     */
    public void playSong(final int songIndex, Context context) {

        // 재생되는 곡 표시 (현재 곡 번호)

        SharedPreferences settings = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("currentSong", songIndex);
        editor.apply();

        musicService.setSong(songIndex, getApplicationContext());
        musicService.playSong(context);

        // Updating progress bar
        updateProgressBar();

    }

    /** seekBar Handler 함수들 */
    public void updateProgressBar() {
        // The first tick runs 100 ms later; each tick reschedules itself.
        updateHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick reads duration and position from the service, updates the time label and
     * percentage, then reposts itself 100 ms later. It stops when active is false or
     * MusicService.isFailed is set. An IllegalStateException from the player also ends the loop,
     * because the repost is skipped.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (active != true || MusicService.isFailed) return;

            try {
                long totalDuration = musicService.getDur();
                long currentDuration = musicService.getPosn();

                // Displaying time completed playing
                durationLabel.setText(utilities.milliSecondsToTimer(currentDuration).substring(2));

                // Updating progress bar
                int progress = (utilities.getProgressPercentage(currentDuration, totalDuration));
                songProgressBar.setProgress(progress);

                // Running this thread after 100 milliseconds
                updateHandler.postDelayed(this, 100);
            } catch (IllegalStateException e) {

            }
        }
    };


    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    /**
     * Stops polling so ticks do not move the thumb while the user drags it.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

        // 진행 bar 터치 시작 시 핸들러 stop
        updateHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * 사용자가 기지 표시 줄 탐색을 완료 할 때 *
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Polling is removed again here. progressToTimer turns the released percentage into
        // milliseconds of the player's duration. When nothing has played yet, no seek happens and
        // polling stays off until the next updateProgressBar.
        updateHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = 0;
        if (MusicService.isPlayed) {
            totalDuration = MusicService.player.getDuration();
            // 현재 재생 위치로 건너 뜁니다
            int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);

            // 포지션 seek 를 위한 곡 진행바 갱신
            MusicService.player.seekTo(currentPosition);

            // 진행률 표시 줄을 업데이트
            updateProgressBar();
        }
    }

    /**
     * Chooses the next index from the preferences. Repeat ONE replays the same index. Shuffle
     * picks a random index. Otherwise playback advances, and repeat ALL behaves the same as OFF
     * here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        SharedPreferences settings = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // 다음노래 (랜덤 / 리피트 / 기본순) 설정 //
        Integer getRepeat = settings.getInt("isRepeat", 0);
        Integer getshuffle = settings.getInt("isShuffle", 0);
        Integer getshake = settings.getInt("isShake", 0);

        if (getRepeat == 1) { // 곡나오는 노래 반복
            playSong(this.currentSongIndex, getApplicationContext());
        } else if (getshuffle == 1) {
            // nextInt(size) gives 0 to size − 1. With 10 songs any index 0 to 9 can come up,
            // including the current one.
            int index = 0 + new Random()
                    .nextInt((songList.size() - 1 - 0) + 1);
            playSong(index, getApplicationContext());
            this.currentSongIndex = index;
        } else {
            // 현재 곡이 마지막 곡이 아니면 다음 곡으로 설정
            if (this.currentSongIndex < (songList.size() - 1)) {
                playSong(this.currentSongIndex + 1, getApplicationContext());
                this.currentSongIndex = this.currentSongIndex + 1;
            } else {
                // 현재 곡이 마지막 곡이면 플레이 리스트에 첫 번째 곡 설정
                playSong(0, getApplicationContext());
                this.currentSongIndex = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so none run after destruction, then frees the equalizer.
        updateHandler.removeCallbacks(mUpdateTimeTask);
        if (eq != null) {
            eq.release();
            eq = null;
        }
        super.onDestroy();
    }

    /**
     * Reads every row of songListRecord into maps keyed "songTitle", "songPath", "songArtist",
     * "songAlbum", "songTime" and "songAudioId". An empty table returns an empty list.
     */
    public ArrayList<HashMap<String, String>> getSongsList_p(Context context) {

        ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

        DBhelper helper = new DBhelper(context);
        database = helper.getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM songListRecord", null);

        // Cursor and database are closed in both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> recs = new HashMap<String, String>();
                recs.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                recs.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                recs.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                recs.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                recs.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                recs.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                songList.add(recs);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
        } else {
            if (cursor != null) cursor.close();
            database.close();
        }
        return songList;
    }

    /**
     * Gaussian blur through RenderScript with BLUR_RADIUS; a null input returns null. The U8_4
     * element matches ARGB_8888 pixels.
     */
    public Bitmap blur(Bitmap image) {
        if (image == null) return null;

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the result out before the allocations, script and context are destroyed.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    /**
     * Returns the field itself, so callers see later reassignments only by calling again.
     */
    public ArrayList<HashMap<String, String>> get_list() {
        return songList;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts playback as soon as the player is prepared and begins progress polling.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        updateProgressBar();
    }

    /**
     * No thread is involved; this only removes the pending progress runnable from updateHandler.
     */
    public void StopThread() {
        // updateHandler의 업데이트 작업을 중지합니다.
        updateHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Reports every navigation item as handled without acting on it.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        return true;
    }

    /**
     * Shows a short top snackbar with white, horizontally centred text on a translucent black
     * background.
     */
    public void showTsnack(String title) {
        TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), title, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Assigned in onCreate and forwards the layout's touches to gestureDetector, returning its
     * result.
     */
    View.OnTouchListener touchListener;

    /**
     * Every touch goes to the reside menu's dispatchTouchEvent instead of the activity's own, and
     * the menu's result is returned.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * A left fling, with the end x less than the start x, opens PlayListActivity with request code
     * 100. Its chosen index comes back through onActivityResult.
     */
    final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            if (event2.getX() < event1.getX()) { // 왼쪽으로 밀어
                Intent j = new Intent(getApplicationContext(), PlayListActivity.class);
                startActivityForResult(j, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }

            // Every fling counts as handled, including rightward ones that do nothing.
            return true;
        }
    }
}
