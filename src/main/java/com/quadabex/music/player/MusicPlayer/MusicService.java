/*
 * Runs music playback as a bound and started Android service around one shared MediaPlayer, whose
 * queue (songs), index (songPosn) and flags are static, so activities, the widget and the
 * notification all read and change the same state. onCreate restores the saved queue and index,
 * fills and prunes a SQLite song table, caches album art, and sets up audio focus, headset, shake,
 * equalizer and media-session handling. Playback flows playSong → prepare → onPrepared (start,
 * notification, screens) → onCompletion or onError, which pick the next index by the repeat mode.
 * Notification buttons come back as intents to onStartCommand, and every change to the queue is
 * written back as JSON to shared preferences so a restart sees it.
 */
package com.quadabex.music.player.MusicPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.BlurBuilder;
import com.quadabex.music.player.Constants;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.Equalizer.EqualizerHelper;
import com.quadabex.music.player.LibraryActivity;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.quadabex.music.player.PlayNextActivity;
import com.quadabex.music.player.PlayNextActivity2;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.quadabex.music.player.Widget.BeatboxWidgetProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The service is both bound, through MusicBinder, and started, through the notification's
 * PendingIntents, and it listens to its own MediaPlayer for prepare, completion and error events.
 */
public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Application context saved in onCreate; playSong uses it for the audio service and the
     * settingfile preferences, so onCreate must run before playSong.
     */
    public static Context contxx;
    public static MediaPlayer player;
    public static SQLiteDatabase db;
    /**
     * The queue in play order, which may be shuffled; songPosn indexes into it, and each map holds
     * keys such as songPath, songTitle, songArtist and songAlbum that the getters read.
     */
    public static ArrayList<HashMap<String, String>> songs;
    /**
     * The queue in its original order. setList sets it to the same list object as songs unless
     * isShuffledChange was set first, and it is saved as unshuffledqueuelist.
     */
    public static ArrayList<HashMap<String, String>> unshuffledList;
    /**
     * Index of the current track in songs. It is saved as currentSong in settingfile and moved by
     * playNext, playPrev, swapSongList and the shake handler.
     */
    public static int songPosn;
    /**
     * Created in onCreate; the shake handler and the artwork code make their own Random objects
     * and do not use this one.
     */
    public static Random rand;
    public static Notification status;
    /**
     * Only setShuffle flips this flag; nothing in this class reorders songs because of it.
     */
    public static boolean shuffle = false;
    /**
     * Set to 1 in onCreate and 0 in onDestroy, so other code can tell whether the service is
     * alive.
     */
    public static int isAppRunning;
    public static int isPurchased;
    public static CountDownTimer sleeptime;
    public static boolean isOpened;
    /**
     * One-shot flag read and cleared by setList: true means the next list passed in is a
     * reordering, so unshuffledList is left as it was.
     */
    public static Boolean isShuffledChange = false;
    /**
     * Track length in milliseconds, captured in onPrepared right after start.
     */
    public static long duration;
    public static int isScrollVibrate;
    /**
     * Chooses which now-playing screen hosts showTsnack's snackbar: 1, 2 and 3 pick the first
     * three screens, and any other value picks the fourth.
     */
    public static int isScreen = 3;
    public static RemoteViews views;
    public static RemoteViews bigViews;
    public static BeatboxWidgetProvider beatboxWidgetProvider;
    /**
     * Set true when playSong cannot load the track, and also when the last track ends with repeat
     * off.
     */
    public static boolean isFailed;
    public static int error_counter;
    /**
     * True after the last track finished with repeat off. The play action in onStartCommand then
     * calls playSong, which replays songPosn, instead of resuming.
     */
    public static boolean isCompleted=false;
    public static EqualizerHelper mEqualizerHelper;
    /**
     * Armed by playSong and by a headset plug, and cleared after an unplug, so an unplug pauses
     * playback at most once per arming.
     */
    public static boolean isPaused_check;
    /**
     * True once playSong has loaded a track. onUnbind keeps the player alive only when this is
     * set, and onDestroy clears it.
     */
    public static boolean isPlayed;
    public static Intent notificationIntent;
    public static MediaSessionCompat mMediaSessionCompat;
    public static MediaControllerCompat.TransportControls mTransportController;
    public static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    /*    ------------------------------------------------------------------------------------------------------     */

    private final String LOG_TAG = "NotificationService";
    public Intent intent;
    public long mLastClickTime;
    /**
     * Marks a pause caused by a temporary focus loss, so AUDIOFOCUS_GAIN resumes only playback
     * that the system interrupted.
     */
    public boolean audioLossFlag = false;
    private final IBinder binder = new MusicBinder();
    private boolean isEnabled = false;
    private String message = "";
    /**
     * Set when a ringing or off-hook call pauses playback, so the idle state resumes only in that
     * case.
     */
    private boolean wasPlayingBeforeCall = false;
    /**
     * Created lazily on the first onStartCommand and removed again in onDestroy.
     */
    PhoneCallListener phoneStateListener = null;
    BitmapDrawable blurredBackground;
    private Utilities utilities;
    private HeadsetReceiver headsetReceiver;
    private AudioManager audioManager;
    private Bitmap albumBitmap;
    /**
     * Clients that bind get this object and call getService to reach the running instance.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    String TAG = "Audio Focus";

    //------------Sensors---------------
    private SensorManager sensorManager;
    /**
     * Magnitude of the latest accelerometer vector; the shake handler keeps it so the next event
     * can take the difference.
     */
    private float currentAcceleration;
    private float previousAcceleration;
    /**
     * Running value of acceleration change with 10% decay per event, compared against
     * shakeSensitivity to detect a shake.
     */
    private float smoothedAcceleration;
    BlurBuilder blurBuilder;


    /**
     * Sets up shared state in a fixed order: the player is created before initMusicPlayer and
     * before the saved path is loaded, the listeners are registered after that, and
     * initMediaSession comes last, so mTransportController is null until onCreate finishes.
     */
    @Override
    public void onCreate() {
        // Create the Service
        super.onCreate();
        isAppRunning = 1;
        songs = new ArrayList<HashMap<String, String>>();
        unshuffledList = new ArrayList<HashMap<String, String>>();
        db = new DBhelper(getApplicationContext()).getReadableDatabase();
        rand = new Random();
        player = new MediaPlayer();
        contxx = getApplicationContext();
        beatboxWidgetProvider = new BeatboxWidgetProvider();
        initMusicPlayer();
        utilities = new Utilities();

        //get Current Song position, isScrollVibrate and isScreen
        SharedPreferences sp = getSharedPreferences("settingfile", 0);
        // Restores the index, vibration and screen choices saved by earlier runs; a fresh install
        // gets 0, 0 and 3.
        songPosn = Integer.valueOf(sp.getInt("currentSong", 0));
        isScrollVibrate = Integer.valueOf(sp.getInt("isScrollVibrate", 0));
        isScreen = Integer.valueOf(sp.getInt("isScreen", 3));
        shakeSensitivity = sp.getInt("shakeSensitivity", 10);


        // String.valueOf on a missing preference yields the text "null", so with no saved path
        // setDataSource throws and only the log line below records it.
        String path = String.valueOf(sp.getString("currentPath", null));
        //set Data Source
        try {
            // Only sets the source without preparing, which leaves the restored track loaded but
            // not playable until playSong resets and prepares it.
            player.setDataSource(path);
            Log.i("Path", path);
        } catch (Exception e) {
            Log.i("Path", "exception raised");
        }

        // The queue JSON lives in the default preferences, while the index lives in settingfile,
        // so both stores must be updated together to stay in step.
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = sharedPrefs.getString("queuelist", null);
        String json2 = sharedPrefs.getString("unshuffledqueuelist", null);
        Integer isShuffle = sharedPrefs.getInt("isShuffle", 0);
        Integer isRepeat = sharedPrefs.getInt("isRepeat", 0);

        Type type = new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType();
        // Gson returns null for a missing or null JSON string. With no saved queue, the empty
        // lists created above are kept.
        if (json2 != null) unshuffledList = gson.fromJson(json2, type);
        if (json != null) songs = gson.fromJson(json, type);



        // AsyncTask.execute uses the serial executor by default, so these three jobs run one at a
        // time in order: saveList fills the table, then the album art is cached, then
        // refreshDatabase removes rows for deleted files.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Without storage permission the MediaStore scan is skipped; the table is then
                // filled on a later start once permission is granted.
                if (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveList();

                }
            }
        });

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Walks every audio row and writes one JPEG per album name into the art folder
                    // on external storage, so later code can read art without going through
                    // MediaStore.
                    Cursor albumCursor = getApplicationContext().getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
                    if (albumCursor != null && albumCursor.moveToFirst()) {
                        int albumIDColumn = albumCursor.getColumnIndex
                                (MediaStore.Audio.Media.ALBUM_ID);
                        int songTitleColumn = albumCursor.getColumnIndex
                                (MediaStore.Audio.Media.DATA);
                        int songAlbum = albumCursor.getColumnIndex
                                (MediaStore.Audio.Media.ALBUM);

                        int image = albumCursor.getColumnIndex
                                ("album_art");
                        do {
                            long albumId = albumCursor.getLong(albumIDColumn);
                            String albumPath = albumCursor.getString(songTitleColumn);
                            String nowAlbum = albumCursor.getString(songAlbum);
                            // mkdirs on each row is harmless once the folder exists; it returns
                            // false and changes nothing.
                            File path2 = new File(Environment.getExternalStorageDirectory() + "/beatbox/albumart/");
                            path2.mkdirs();
                            String albumName;
                            // A blank album name falls back to "Unknown", so all songs without an
                            // album share one art file.
                            if (!TextUtils.isEmpty(nowAlbum))
                                albumName = nowAlbum;
                            else
                                albumName = "Unknown";
                            File f = new File(path2, albumName);
                            try {
                                // Creates an empty placeholder file. An empty file means the art
                                // has not been saved yet, which the length check below depends on.
                                f.createNewFile();
                            } catch (IOException ignored) {
                            }

                            // cache the album art as a JPEG file unless it was saved before
                            FileOutputStream fos = null;
                            try {
                                // A non-empty file means this album was cached by an earlier row
                                // or run. For example, the second track of an album skips straight
                                // to the next row. Continue in a do-while jumps to moveToNext, and
                                // the finally block still runs.
                                if (f.length() > 0) continue;
                                Bitmap bitmap = getAlbumart(albumId);
                                // With no art the empty placeholder stays, so the next service
                                // start tries that album again.
                                if (bitmap == null) continue;
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Compresses to JPEG at quality 90 in memory first, so the file is
                                // opened only when there are bytes to write.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                fos = new FileOutputStream(f);
                                byte[] byteArray = stream.toByteArray();
                                fos.write(byteArray);
                                fos.flush();


                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                        } while (albumCursor.moveToNext());

                    }
                    // If the query returned null, close throws a NullPointerException, which this
                    // catch absorbs.
                    try {
                        albumCursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });


        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after the two jobs above because the executor is serial, so it prunes rows
                // that saveList may just have inserted for files that are gone.
                refreshDatabase(getApplicationContext());
            }
        });

        // Shake-to-shuffle listens at the normal sensor rate; onDestroy unregisters the same
        // listener object.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // One listener is shared by playSong and go for every focus request, so focus changes
        // always arrive here.
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                        break;
                    // Ducking is not done; the player pauses, as for a full transient loss, and
                    // audioLossFlag marks it for resume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        if (isPng()) {
                            pausePlayer();
                            audioLossFlag = true;
                            showNotification(getApplicationContext());
                        }
                        break;
                    // A permanent loss pauses without setting audioLossFlag, so regaining focus
                    // later does not restart playback by itself.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.e(TAG, "AUDIOFOCUS_LOSS");
                        if (isPng()) {
                            pausePlayer();
                            showNotification(getApplicationContext());
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                        if (isPng()) {
                            pausePlayer();
                            audioLossFlag = true;
                            showNotification(getApplicationContext());
                        }
                        break;
                    // Resumes through go, which asks for focus again, and then flips the play
                    // button on the first active now-playing screen to the pause icon.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.i(TAG, "AUDIOFOCUS_GAIN");
                        if (audioLossFlag) {
                            go(getApplicationContext());
                            showNotification(getApplicationContext());
                            audioLossFlag = false;
                            // The else-if chain updates only one screen, the first that reports
                            // active in this order.
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                            }else if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }else if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }else if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        }
                        break;
                }
            }
        };

        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver is called right away with the
        // current jack state. If nothing is plugged in, that first call clears isPaused_check.
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        this.registerReceiver(headsetReceiver, intentFilter);

        // The effects attach to the player's audio session id. They need the player built above,
        // and the same player object is reset rather than replaced between tracks.
        initAudioFX();
        initMediaSession();
    }

    /*-----------------------media session callback--------------------*/

    private final MediaSessionCompat.Callback mediaSessionCallback
            = new MediaSessionCompat.Callback() {
        // Handles hardware and headset buttons. Only the first key-down of a press is handled:
        // repeats and key-ups go straight to the default handling.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            String intentAction = mediaButtonEvent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {

            } else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {

                // A media-button intent without a KeyEvent is passed on unchanged.
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if (event == null) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                int keycode = event.getKeyCode();
                int action = event.getAction();
                long eventtime = event.getEventTime();

                // Handle keys on 'down only'
                if ((event.getRepeatCount() != 0) || (action != KeyEvent.ACTION_DOWN)) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                // Play/pause and stop go through the transport controls, which call back into
                // onPlay, onPause and onStop below, while next and previous call playNext and
                // playPrev directly.
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (player.isPlaying()) {
                            mTransportController.pause();
                        } else {
                            mTransportController.play();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playNext(getApplicationContext());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playPrev(getApplicationContext());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        mTransportController.stop();
                        break;
                    default:
                        // No nothing
                        break;
                }
            }
            // The default handling runs even after a key was handled here, so the callbacks above
            // may also be reached through it.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        // Resuming through go rather than playSong keeps the current position, since the prepared
        // track is not reloaded.
        @Override
        public void onPlay() {
            super.onPlay();
            go(getApplicationContext());
        }

        @Override
        public void onPause() {
            super.onPause();
            pausePlayer();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();

        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();

        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);

        }

        @Override
        public void onStop() {
            super.onStop();

        }


    };


    /**
     * Resets the player and attaches a partial wake lock, so the CPU keeps running while audio
     * plays with the screen off. It also registers this service for prepared, completion and error
     * events.
     */
    public void initMusicPlayer() {
        player.reset();
        player.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Replaces the queue and saves both orderings as JSON. A caller passing a shuffled order must
     * set isShuffledChange to true first; otherwise the shuffled list also becomes the unshuffled
     * one. songPosn is not changed, so the caller picks the index with setSong.
     */
    public void setList(ArrayList<HashMap<String, String>> list, Context context) {
        if (!isShuffledChange) unshuffledList = list;
        isShuffledChange = false;
        songs = list;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();

        String json = gson.toJson(songs);
        String json2 = gson.toJson(unshuffledList);
        editor.putString("queuelist", json);
        editor.putString("unshuffledqueuelist", json2);
        editor.apply();
    }


    /**
     * Every client gets the same binder, and through it this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Stops and releases the player when the last client unbinds, unless a song was played, which
     * goes on playing. Returning false means onRebind is not called on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        try {
            if (!isPlayed) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException ignored) {

        }
        return false;
    }

    /*
    * This method is used for playing song
     */

    public void playSong(Context context) {
        // Loads and prepares songs[songPosn]; playback itself starts in onPrepared. It returns
        // early, without touching the player, when focus is denied, when the queue has no entry at
        // songPosn, or when the track cannot be loaded.
        isFailed = false;
        try {
            // Focus is asked for on every track change. A refusal, for example during a call,
            // leaves the previous track's state as it was.
            audioManager = (AudioManager) contxx.getSystemService(AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;// could not get audio focus.
            }
            // reset returns the player to idle so that setDataSource below is legal, whatever
            // state the previous track left it in.
            player.reset();


            //storing current song playing at time of service initialization
            // so that we may resume it when service initialized once again
            try {
                // Saves path and index first, so a restart of the service resumes this track even
                // if loading it fails below.
                SharedPreferences sp = contxx.getSharedPreferences("settingfile", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("currentPath", songs.get(songPosn).get("songPath"));
                editor.putInt("currentSong", songPosn);
                // isPlayed=1 in settingfile is one of the two conditions the shake handler checks
                // before it reshuffles.
                editor.putInt("isPlayed", 1);
                isPlayed = true;
                isPaused_check = true;
                isCompleted = false;
                editor.apply();

                try {
                    // The library screen's static views may be absent or detached when it is not
                    // open, so each update is guarded and any failure is only printed.
                    LibraryActivity.fab_play.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    LibraryActivity.current_song.setVisibility(View.VISIBLE);
                    LibraryActivity.current_song.setText(getTitle());
                    LibraryActivity.current_author.setVisibility(View.VISIBLE);
                    LibraryActivity.current_author.setText(getArtist());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A global counter gives each play a rising rank: if recentSong was 41, this
                // track's row gets recent 42, so sorting by recent puts the latest play first.
                Integer recentSong = Integer.valueOf(sp.getInt("recentSong", 0)) + 1;
                editor.putInt("recentSong", recentSong);
                editor.apply();

                String path = songs.get(songPosn).get("songPath");

                // The path is bound as a parameter and recentSong is always an int, so the built
                // SQL contains only digits from it.
                db.execSQL("UPDATE songListRecord SET recent = '" + recentSong
                        + "' WHERE songpath = ?", new String[]{String.valueOf(path)});
                // The play count rises by one per playSong, which includes replays from repeat-one
                // and from the completed state.
                db.execSQL("UPDATE songListRecord SET most = most + 1 WHERE songpath = ?",
                        new String[]{String.valueOf(path)});

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                // If songPosn points past the end, the get above already failed and returned; here
                // the source itself must be readable.
                player.setDataSource(songs.get(songPosn).get("songPath"));


                // prepare is synchronous, so the calling thread waits until the file is opened.
                // updateMediasessionConpat then reads the duration and metadata of the loaded
                // track.
                player.prepare();
                updateMediasessionConpat(contxx);

            } catch (Exception e) {
                // If Error occur while processing handle it from there only and don't return it back to main thread

                Log.e("MUSIC SERVICE", "Error setting data source", e);

                // Posting to the main looper lets the toast show whichever thread called playSong.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(getApplicationContext(), "Unable to play track", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    }
                });

                // isFailed tells callers that nothing was started, and the player stays in its
                // failed state until the next reset.
                isFailed = true;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the index and saves it to settingfile; nothing plays until playSong is called.
     */
    public void setSong(int index, Context c) {
        songPosn = index;

        SharedPreferences sp = c.getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("currentSong", songPosn);
        editor.apply();
    }

    /*
    * Invokes when any song completes itself.
    * Now if current song was last song in playlist then player will get pause.
     */

    @Override
    public void onCompletion(MediaPlayer mp) {
        //check if playback has reached the end of a track
        if (getPosn() > 0) {
            // Runs at the end of every track. getPosn is read above before this reset, and a
            // position of 0 skips the whole repeat logic, so only a track that actually played
            // moves the queue. The notification and screens below refresh either way.
            mp.reset();
            // Repeat mode comes from settingfile: 1 replays the same index, 2 always advances and
            // wraps to 0, and 0 advances but stops after the last track.
            Integer current = getApplicationContext().getSharedPreferences("settingfile", 0).getInt("isRepeat", 0);
            if (current.equals(1)) {
                playSong(getApplicationContext());
            } else if (current.equals(2)) {
                playNext(getApplicationContext());
            } else if (current.equals(0)) {

                // At the end with repeat off nothing is started. Example: 5 songs and songPosn 4
                // gives 4+1==5, so isCompleted is set and the next play tap replays index 4.
                if (songPosn + 1 == songs.size()) {
                    isFailed = true;
                    isCompleted=true;
                } else {
                    playNext(getApplicationContext());
                }
            }


        }
        showNotification(getApplicationContext());
        utilities.updateWidget(getApplicationContext());

        if (PlayNextActivity.active) {
            change_title(getApplicationContext());
        }
        if (PlayNextActivity2.active) {
            change_title2(getApplicationContext());
        }
        if (PlayNextActivity3.active) {
            change_title3(getApplicationContext());
        }
        if (PlayNextActivity4.active) {
            change_title4(getApplicationContext());
        }
    }

    /*
    * Getting triggered whenever any Error occurs on media player
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. The broken track is skipped by moving on to the next index.
        Log.v("MUSIC PLAYER", "Playback Error");
        mp.reset();
        playNext(getApplicationContext());
        return true;
    }

    /**
     * The point where a prepared track starts. Screens, notification and widget are refreshed only
     * after start, so their play or pause icons read isPlaying as true.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //start playback
        mp.setOnCompletionListener(this);
        mp.start();
        duration = mp.getDuration();
        showNotification(getApplicationContext());
        beatboxWidgetProvider.updateWidget(getApplicationContext());
        if (PlayNextActivity.active) {
            change_title(getApplicationContext());
        }
        if (PlayNextActivity2.active) {
            change_title2(getApplicationContext());
        }
        if (PlayNextActivity3.active) {
            change_title3(getApplicationContext());
        }
        if (PlayNextActivity4.active) {
            change_title4(getApplicationContext());
        }


    }

    /*
    * Returns Current Position of player
     */
    public static int getPosn() {
        // Throws if the player was released, for example after onUnbind stopped an unplayed
        // session; isPng is the guarded way to ask about state.
        return player.getCurrentPosition();
    }

    /*
    * Returns duration for current song
     */
    public static int getDur() {
        return player.getDuration();
    }

    /*
    * Returns whether player is playing or not
     */
    public static boolean isPng() {
        // Any exception from a released or invalid player counts as not playing, so callers get
        // false and never an exception.
        boolean isPlaying = false;
        try {
            isPlaying = player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlaying;
    }

    /*
    * Invoking to pause Player
     */
    public void pausePlayer() {
        // Pausing an idle or stopped player throws IllegalStateException, which is ignored, so
        // this is safe to call in any state.
        try {
            player.pause();
        } catch (IllegalStateException ignored) {

        }

    }

    /*
    * Invoking it to seek player at particular time. Seek Method seeks player to specified time position
     */
    public void seek(int posn) {
        // Position is in milliseconds and is passed through unchecked; seeking in the wrong state
        // throws to the caller.
        player.seekTo(posn);
    }

    /*
    * Start or continue Playback of existing player
     */
    public void go(Context context) {
        // Resumes the current track in place. Focus is requested first, and start is skipped when
        // focus is denied, so playback never runs without focus.
        audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


    }

    /*
    * Plays previous song in ArrayList
     */
    public void playPrev(Context context) {
        // Wraps from the first track to the last: songPosn 0 in a 5-song queue becomes 4. With an
        // empty queue it becomes -1 and playSong returns early.
        songPosn--;
        if (songPosn < 0) songPosn = songs.size() - 1;
        playSong(context);
    }

    /*
    * Plays next song in ArrayList
     */
    public void playNext(Context context) {
        // Wraps past the end to 0: songPosn 4 in a 5-song queue becomes 5, which is set back to 0.
        songPosn++;
        try {
            if (songPosn >= songs.size()) songPosn = 0;
            playSong(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

    }

    /**
     * Tears down everything onCreate set up and also closes the app's screens. If player.stop
     * throws IllegalStateException, the catch below still stops the foreground state, finishes the
     * screens and releases the receiver and session.
     */
    @Override
    public void onDestroy() {
        try {
            Log.v("Service", "updatewidget");
            beatboxWidgetProvider.updateWidget(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sensorManager.unregisterListener(sensorListener);
        if (phoneStateListener != null) {
            TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        try {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            isAppRunning = 0;

            // Tells any external effects panel that this audio session is ending; the session id
            // must be read before release below.
            Intent audioEffectsIntent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            audioEffectsIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.getAudioSessionId());
            audioEffectsIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "musicplayer.beatbox");
            sendBroadcast(audioEffectsIntent);
            player.stop();
            player.release();
            try {
                mEqualizerHelper.releaseEQObjects();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopForeground(true);
            stopSelf();
            try {
                LibraryActivity.fa.finish();
            } catch (Exception ignored) {
            }
            if (PlayNextActivity.active) {
                PlayNextActivity.active = false;
                PlayNextActivity.fa.finish();
            }
            if (PlayNextActivity2.active) {
                PlayNextActivity2.active = false;
                PlayNextActivity2.fa.finish();
            }
            if (PlayNextActivity3.active) {
                PlayNextActivity3.active = false;
                PlayNextActivity3.fa.finish();
            }
            if (PlayNextActivity4.active) {
                PlayNextActivity4.active = false;
                PlayNextActivity4.fa.finish();
            }
            // isPlayed is cleared so that a later onUnbind on a new instance will release an
            // unused player.
            isPlayed = false;
            unregisterReceiver(headsetReceiver);
            sensorManager.unregisterListener(sensorListener);

            Utilities.closeAllActivity();
            mMediaSessionCompat.release();
        } catch (IllegalStateException e) {
            stopForeground(true);
            stopSelf();
            isPlayed = false;

            if (PlayNextActivity.active) {
                PlayNextActivity.active = false;
                PlayNextActivity.fa.finish();
            }
            if (PlayNextActivity2.active) {
                PlayNextActivity2.active = false;
                PlayNextActivity2.fa.finish();
            }
            if (PlayNextActivity3.active) {
                PlayNextActivity3.active = false;
                PlayNextActivity3.fa.finish();
            }
            if (PlayNextActivity4.active) {
                PlayNextActivity4.active = false;
                PlayNextActivity4.fa.finish();
            }
            isPlayed = false;
            unregisterReceiver(headsetReceiver);
            mMediaSessionCompat.release();
        }
    }

    /*
    * Toggles shuffle mode ON/OFF
     */
    public void setShuffle() {
        // Flips the flag; the reorder itself and the matching setList call are left to the caller.
        if (shuffle) shuffle = false;
        else shuffle = true;
    }


    /*
    * Returns List of Songs
     */

    public ArrayList<HashMap<String, String>> getSongs() {
        // Returns the live list, so changes made by the caller also change the queue.
        return songs;
    }

    /*
    * Returns Path of Current song playing
     */
    public static String getPath() {
        // Falls back to the first track when songPosn is out of range. With an empty queue the
        // fallback throws too, which showNotification catches to use default art.
        try {
            return songs.get(songPosn).get("songPath");
        } catch (Exception e) {
            return songs.get(0).get("songPath");
        }
    }

    /*
    * Returns Album Name of Current Song Playing
     */

    public static String getAlbum() {
        // Unlike getPath, this falls back twice and returns "Unknown" when even the first entry is
        // missing.
        try {
            return songs.get(songPosn).get("songAlbum");
        } catch (Exception e) {
            try {
                return songs.get(0).get("songAlbum");
            } catch (Exception e1) {
                e1.printStackTrace();
                return "Unknown";
            }
        }

    }

    /*
    * Returns Title of Current Song Playing
     */

    public static String getTitle() {
        // Same two-step fallback as getAlbum; used for labels, so it never throws.
        try {
            return songs.get(songPosn).get("songTitle");
        } catch (Exception e) {
            try {
                return songs.get(0).get("songTitle");
            } catch (Exception e1) {
                e1.printStackTrace();
                return "Unknown";
            }
        }
    }

    /*
    * Returns Artist Name as String
     */
    public static String getArtist() {
        try {
            return songs.get(songPosn).get("songArtist");
        } catch (Exception e) {
            try {
                return songs.get(0).get("songArtist");
            } catch (Exception e1) {
                e1.printStackTrace();
                return "Unknown";
            }
        }
    }

    /*
    * Returns Current song position played as Integer
     */

    public Integer getSongPos() {
        // Boxes the static index for callers that hold the service instance.
        return songPosn;
    }

    /*
    *   Saving Song List locally on device.
    *   This method execute every time The player is being initializing.
   */
    public void saveList() {
        // Fills songListRecord from MediaStore in two passes: first song by song inside each
        // genre, so those rows carry the genre name, then over all audio with genre "<Unknown>".
        // An insert that breaks a table constraint is ignored, so a song stored by the genre pass
        // or an earlier run keeps its row and its most and recent counts.
        String[] proj = new String[]
                {MediaStore.Audio.Genres.NAME,
                        MediaStore.Audio.Genres._ID};
        Cursor genreCursor = getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                proj,
                null,
                null,
                null);
        // cursor pointed at a genre
        if (genreCursor != null && genreCursor.moveToFirst()) {
            do {
                // get the genre name
                int i1 = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                String genre_name = genreCursor.getString
                        (i1);

                int i2 = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
                final String genre_id = genreCursor.getString
                        (i2);
                Uri newUri = null;

                // query songs from genres

                newUri = MediaStore.Audio.Genres.Members.getContentUri("external",
                        Long.parseLong(genre_id));

                // Members of one genre come from that genre's own content URI, built from the
                // genre id read above.
                Cursor localCursor = getApplicationContext().getContentResolver().query(newUri, null, null, null, null);
                if (localCursor.moveToFirst()) {
                    int songTitle = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.TITLE);
                    int songId = localCursor.getColumnIndex
                            (MediaStore.Audio.Media._ID);
                    int songArtist = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.ARTIST);
                    int albumIDColumn = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM_ID);
                    int songTitleColumn = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.DATA);
                    int songAlbum1 = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM_KEY);
                    int songAlbum2 = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM);
                    int songDateAdded = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.DATE_ADDED);
                    int songDuration = localCursor.getColumnIndex
                            (MediaStore.Audio.Media.DURATION);
                    //add songs to list
                    do {
                        long thisId = localCursor.getLong(songId);
                        String thisTitle = localCursor.getString(songTitle);
                        String thisArtist = localCursor.getString(songArtist);
                        try {
                            // equals(null) throws when thisArtist itself is null, so the catch
                            // turns a missing artist into "<unknown>"; a non-null artist is kept
                            // as it is.
                            if (thisArtist.equals(null)) thisArtist = "<unknown>";
                        } catch (Exception e) {
                            thisArtist = "<unknown>";
                        }
                        long albumId = localCursor.getLong(albumIDColumn);
                        String albumPath = localCursor.getString(songTitleColumn);
                        String albumKey = localCursor.getString(songAlbum1);
                        String album = localCursor.getString(songAlbum2);
                        long dateAdded = localCursor.getLong(songDateAdded);
                        long duration = localCursor.getLong(songDuration);
                        ContentValues cv = new ContentValues();
                        String songTitle1 = thisTitle;
                        String songArtist1 = thisArtist;
                        String songPath1 = albumPath;
                        String songAlbum_1 = album;
                        String songGenres_1 = genre_name;
                        long songDate_1 = dateAdded;
                        long songTime_1 = duration;

                        cv.put("songtitle", songTitle1);
                        cv.put("songartist", songArtist1);
                        cv.put("songpath", songPath1);
                        cv.put("songalbum", songAlbum_1);
                        cv.put("songgenres", songGenres_1);
                        cv.put("date", songDate_1);
                        cv.put("songtime", songTime_1);
                        cv.put("most", 0);
                        cv.put("recent", 0);
                        cv.put("songaudioid", thisId);
                        try {
                            db.insertOrThrow("songListRecord", null, cv);
                        } catch (SQLiteConstraintException ignored) {
                        }
                    }
                    while (localCursor.moveToNext());
                }
                localCursor.close();
            }
            while (genreCursor.moveToNext());
        }
        genreCursor.close();
        // Second pass over all audio; songs with no genre are only added here.
        Cursor musicCursor = getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null
                , null, null, null);

        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int albumIDColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM_ID);
            int songTitleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA);
            int songAlbum1 = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM_KEY);
            int songAlbum2 = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM);
            int songArt = musicCursor.getColumnIndex
                    ("album_art");
            int songDateAdded = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATE_ADDED);
            int songDuration = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);

            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                try {
                    // Same null trick as in the genre pass, but missing artists become "Unknown"
                    // here, so the stored text depends on which pass inserted the row.
                    if (thisArtist.equals(null)) thisArtist = "Unknown";
                } catch (Exception e) {
                    thisArtist = "Unknown";
                }
                long albumId = musicCursor.getLong(albumIDColumn);
                String albumPath = musicCursor.getString(songTitleColumn);
                String albumKey = musicCursor.getString(songAlbum1);
                String album = musicCursor.getString(songAlbum2);
                long dateAdded = musicCursor.getLong(songDateAdded);
                long duration = musicCursor.getLong(songDuration);
                ContentValues cv = new ContentValues();
                String songTitle1 = thisTitle;
                String songArtist1 = thisArtist;
                String songPath1 = albumPath;
                String songAlbum_1 = album;
                long songDate_1 = dateAdded;
                long songTime_1 = duration;

                cv.put("songtitle", songTitle1);
                cv.put("songartist", songArtist1);
                cv.put("songpath", songPath1);
                cv.put("songalbum", songAlbum_1);
                cv.put("date", songDate_1);
                cv.put("most", 0);
                cv.put("recent", 0);
                cv.put("songgenres", "<Unknown>");
                cv.put("songtime", songTime_1);
                cv.put("songaudioid", thisId);
                try {
                    db.insertOrThrow("songListRecord", null, cv);
                } catch (SQLiteConstraintException ignored) {
                }

            }
            while (musicCursor.moveToNext());

        }
        try {
            musicCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // isSavedList=1 in settingfile records that the table has been filled at least once.
        editor.putInt("isSavedList", 1);
        editor.apply();

    }


    /*
    * Helps in re-arranging songs while dragging and dropping songs in list
     */
    public static void swapSongList(int rvFrom, int rvTo, Context c) {
        // Moves the entry at rvFrom to rvTo by swapping neighbours one step at a time. The map
        // objects are swapped, so the song lists and the unshuffled queue that share them keep
        // their order. Example: [A,B,C,D] with 1 to 3 gives [A,C,D,B].
        if (rvFrom < rvTo) {
            // The current index follows its song. Example [A,B,C,D] with 1 to 3: songPosn 1 (B)
            // becomes 3, songPosn 2 (C) slides left to 1, and 0 or any index above 3 stays the
            // same.
            for (int i = rvFrom; i < rvTo; i++) {
                Collections.swap(songs, i, i + 1);
            }

            if ((songPosn >= rvFrom && songPosn <= rvTo)) {
                if (songPosn == rvFrom) {
                    songPosn = rvTo;
                } else {
                    songPosn--;
                }
            }
        } else if (rvFrom > rvTo) {
            // Moving upward is the mirror case. Example [A,B,C,D] with 3 to 1: songPosn 3 (D)
            // becomes 1, songPosn 1 or 2 shifts right by one.
            for (int i = rvFrom; i > rvTo; i--) {
                Collections.swap(songs, i, i - 1);
            }

            if ((songPosn <= rvFrom && songPosn >= rvTo)) {
                if (songPosn == rvFrom) {
                    songPosn = rvTo;
                } else {
                    songPosn++;
                }
            }
        }


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(songs);
        editor.putString("queuelist", json);
        // commit writes to disk before returning, so the new order is saved before the caller
        // continues.
        editor.commit();
        // The index follows its song in settingfile too, where a restart reads it back.
        c.getSharedPreferences("settingfile", 0).edit().putInt("currentSong", songPosn).apply();
    }

    /*
    * Used to add Song at last position
     */
    public static void addSong(HashMap<String, String> temp, Context c) {
        // Appends to the end of the queue and saves it. songPosn is unchanged, and unshuffledList
        // gets the item only when it is the same list object as songs.
        try {
            songs.add(temp);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(songs);
            editor.putString("queuelist", json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Showing Notification on android device
     */

    public void showNotification(Context context) {
        // Rebuilds the compact and expanded notification layouts from scratch on every call, then
        // posts them with startForeground. Repeated calls replace the same notification, id 101,
        // rather than adding new ones.
        views = new RemoteViews(context.getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(context.getPackageName(), R.layout.status_bar_expanded);
        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        try {
            // The embedded picture comes from the track file itself. A read failure, an empty
            // queue or a missing picture all lead to the default art.
            metaRetriver.setDataSource(getPath());
            if (metaRetriver.getEmbeddedPicture() != null) {
                try {
                    bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                            BitmapFactory.decodeStream(new ByteArrayInputStream(metaRetriver.getEmbeddedPicture())));
                    views.setImageViewBitmap(R.id.status_bar_album_art,
                            BitmapFactory.decodeStream(new ByteArrayInputStream(metaRetriver.getEmbeddedPicture())));
                } catch (Exception e) {
                    views.setImageViewBitmap(R.id.status_bar_album_art,
                            Constants.getDefaultAlbumArt(context));
                    bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                            Constants.getDefaultAlbumArt(context));
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    views.setImageViewBitmap(R.id.status_bar_album_art,
                            Constants.getDefaultAlbumArt(context));
                    bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                            Constants.getDefaultAlbumArt(context));
                    error.printStackTrace();
                }
            } else {
                views.setImageViewBitmap(R.id.status_bar_album_art,
                        Constants.getDefaultAlbumArt(context));
                bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                        Constants.getDefaultAlbumArt(context));
            }
        } catch (Exception e) {

            views.setImageViewBitmap(R.id.status_bar_album_art,
                    Constants.getDefaultAlbumArt(context));
            bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                    Constants.getDefaultAlbumArt(context));
        }
        try {
            metaRetriver.release();
        } catch (Exception ignored) {
        }
        // Tapping the notification body opens the library; CLEAR_TOP removes screens above it if
        // it is already in the task.
        notificationIntent = new Intent(context, LibraryActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Each button intent targets this service with its own action. Request code 0 is shared,
        // but the different actions make them distinct PendingIntents, and onStartCommand
        // dispatches on the action.
        Intent previousIntent = new Intent(context, MusicService.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(context, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(context, MusicService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(context, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(context, MusicService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(context, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(context, MusicService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(context, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // The button icon follows the live player state, so callers must change play state before
        // calling this method for the icon to match.
        if (isPng()) {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.btn_pause_notification);
            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.btn_pause_notification);
        } else {
            views.setImageViewResource(R.id.status_bar_play,
                    R.drawable.btn_play_notification);
            bigViews.setImageViewResource(R.id.status_bar_play,
                    R.drawable.btn_play_notification);
        }

        views.setTextViewText(R.id.status_bar_track_name, getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, getTitle());

        views.setTextViewText(R.id.status_bar_artist_name, getArtist());
        bigViews.setTextViewText(R.id.status_bar_artist_name, getArtist());

        bigViews.setTextViewText(R.id.status_bar_album_name, getAlbum());

        // The platform builder is used only for an empty notification; layouts, flags, icon and
        // tap intent are then set directly on its fields.
        status = new Notification.Builder(context).build();

        status.contentView = views;
        status.bigContentView = bigViews;
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the service
        // runs.
        status.flags = Notification.FLAG_ONGOING_EVENT;

        status.icon = R.drawable.ic_music_note_white_36dp;

        status.contentIntent = pendingIntent;
        try {
            // startForeground both posts the notification and keeps the service in the foreground;
            // the collapse button's action calls stopForeground.
            startForeground(101,
                    status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        * This method will change title and theme colors of Play activity
        * according to playing song.
        * Extracting image using Meta Data of Media File
        * If album art is not available, a default image from the assets is used.
         */

    public void change_title(Context context) {
        // Refreshes the first now-playing screen: labels and play icon at once, then a 300 ms
        // delayed 500 ms fade-out of the album art, whose end starts a 500 ms fade-in. The image
        // and background are swapped when the fade-in starts, so the change happens while the view
        // is invisible.
        SharedPreferences sp = context.getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // The artist label is cleared first, so if getTitle or the views fail, the old artist
            // is not left beside a new title.
            PlayNextActivity.songArtistLabel.setText(" ");
            PlayNextActivity.songTitleLabel.setText(getTitle());
            PlayNextActivity.songArtistLabel.setText(getArtist());
            if (player.isPlaying()) {
                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
            } else {
                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            if (retriever.getEmbeddedPicture() != null) {
                // The blur is done once, before the animation, and the result is kept in
                // blurredBackground for the fade-in callback to use.
                Bitmap bitmap = blurBuilder.blur(context, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                blurredBackground = new BitmapDrawable(getResources(),bitmap);
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        PlayNextActivity.album_art.setImageBitmap(  BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        // TransitionDrawable needs two layers. An empty BitmapDrawable stands in
                        // when the background had none, so the first track fades in from blank.
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity.playerBackground.setImageDrawable(transitionDrawable);
                        // The background cross-fades from the old drawable to the new blurred art
                        // over 5000 ms, much longer than the 500 ms fade-in.
                        transitionDrawable.startTransition(5000);

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity.album_art.startAnimation(animFadeOut);
            } else {

                int i = PlayNextActivity.wall[new Random().nextInt(PlayNextActivity.wall.length)];
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        AssetFileDescriptor afd = null;
                        try {
                            int randomNum = new Random().nextInt(7) + 1;
                            afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {

                            // If openFd failed, afd is still null and close throws a
                            // NullPointerException; it is not an IOException, so this catch does
                            // not take it.
                            afd.close();
                        } catch (IOException ignored) {
                        }
                        Log.i("Music Service", "Default image set");
                        albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                        PlayNextActivity.album_art.setImageBitmap(albumBitmap);
                        Bitmap bitmap = blurBuilder.blur(getApplicationContext(), albumBitmap);
                        blurredBackground = new BitmapDrawable(getResources(),bitmap);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity.playerBackground.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(5000);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity.album_art.startAnimation(animFadeOut);
            }
        } catch (Exception e) {

            // Reached when the track file cannot be read at all; it shows the same random asset
            // art as the no-picture branch.
            int i = PlayNextActivity.wall[new Random().nextInt(PlayNextActivity.wall.length)];
            final Animation animFadeIn = new AlphaAnimation(0, 1);
            final Animation animFadeOut = new AlphaAnimation(1, 0);
            animFadeOut.setInterpolator(new AccelerateInterpolator());
            animFadeOut.setStartOffset(300);
            animFadeOut.setDuration(500);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    PlayNextActivity.album_art.startAnimation(animFadeIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            animFadeIn.setInterpolator(new AccelerateInterpolator());
            animFadeIn.setStartOffset(0);
            animFadeIn.setDuration(500);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    //change image here
                    AssetFileDescriptor afd = null;
                    try {
                        int randomNum = new Random().nextInt(7) + 1;
                        afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                        retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {

                        afd.close();
                    } catch (IOException ignored) {
                    }
                    Log.i("Music Service", "Default image set");
                    albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                    PlayNextActivity.album_art.setImageBitmap(albumBitmap);
                    Bitmap bitmap = blurBuilder.blur(getApplicationContext(), albumBitmap);
                    blurredBackground = new BitmapDrawable(getResources(),bitmap);
                    Drawable[] layers = new Drawable[2];
                    layers[0] = PlayNextActivity.playerBackground.getDrawable();
                    layers[1] = blurredBackground;
                    if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                    TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                    PlayNextActivity.playerBackground.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(5000);

                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            PlayNextActivity.album_art.startAnimation(animFadeOut);
        }


    }

    /**
     * Same flow as change_title for the fourth now-playing screen, which uses the white 36px play
     * and pause icons instead of the btn_ drawables.
     */
    public void change_title4(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sp.edit();
        try {
            Log.v("play screen 4 check", "Called");
            PlayNextActivity4.songArtistLabel.setText(" ");
            PlayNextActivity4.songTitleLabel.setText(getTitle());
            PlayNextActivity4.songArtistLabel.setText(getArtist());
            if (player.isPlaying()) {
                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
            } else {
                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Final because the fade-in callbacks read from this retriever after the method has
        // returned.
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            if (retriever.getEmbeddedPicture() != null) {
                Bitmap bitmap = blurBuilder.blur(context, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                blurredBackground = new BitmapDrawable(getResources(),bitmap);
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity4.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        PlayNextActivity4.album_art.setImageBitmap(  BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity4.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity4.playerBackground.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(5000);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity4.album_art.startAnimation(animFadeOut);
            } else {

                int i = PlayNextActivity4.wall[new Random().nextInt(PlayNextActivity4.wall.length)];
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity4.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        AssetFileDescriptor afd = null;
                        try {
                            int randomNum = new Random().nextInt(7) + 1;
                            afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {

                            afd.close();
                        } catch (IOException ignored) {
                        }
                        Log.i("Music Service", "Default image set");
                        albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                        PlayNextActivity4.album_art.setImageBitmap(albumBitmap);
                        Bitmap bitmap = blurBuilder.blur(getApplicationContext(), albumBitmap);
                        blurredBackground = new BitmapDrawable(getResources(),bitmap);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity4.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity4.playerBackground.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(5000);

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity4.album_art.startAnimation(animFadeOut);
            }
        } catch (Exception e) {

            // Fallback when the path cannot be read; it mirrors the no-art branch above.
            int i = PlayNextActivity4.wall[new Random().nextInt(PlayNextActivity4.wall.length)];
            final Animation animFadeIn = new AlphaAnimation(0, 1);
            final Animation animFadeOut = new AlphaAnimation(1, 0);
            animFadeOut.setInterpolator(new AccelerateInterpolator());
            animFadeOut.setStartOffset(300);
            animFadeOut.setDuration(500);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    PlayNextActivity4.album_art.startAnimation(animFadeIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            animFadeIn.setInterpolator(new AccelerateInterpolator());
            animFadeIn.setStartOffset(0);
            animFadeIn.setDuration(500);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    //change image here
                    AssetFileDescriptor afd = null;
                    try {
                        int randomNum = new Random().nextInt(7) + 1;
                        afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                        retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {

                        afd.close();
                    } catch (IOException ignored) {
                    }
                    Log.i("Music Service", "Default image set");
                    albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                    PlayNextActivity4.album_art.setImageBitmap(albumBitmap);
                    Bitmap bitmap = blurBuilder.blur(getApplicationContext(), albumBitmap);
                    blurredBackground = new BitmapDrawable(getResources(),bitmap);
                    Drawable[] layers = new Drawable[2];
                    layers[0] = PlayNextActivity4.playerBackground.getDrawable();
                    layers[1] = blurredBackground;
                    if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                    TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                    PlayNextActivity4.playerBackground.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(5000);

                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            PlayNextActivity4.album_art.startAnimation(animFadeOut);
        }


    }

    /**
     * Same flow as change_title for the second screen, except the unreadable-file fallback: it
     * decodes a random resource from that screen's wall array, blurs it with this class's own
     * blur, and starts the background transition at once rather than inside the animation.
     */
    public void change_title2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sp.edit();
        Toast.makeText(getApplicationContext(), "Called change 2", Toast.LENGTH_SHORT);
        try {
            PlayNextActivity2.songArtistLabel.setText(" ");
            PlayNextActivity2.songTitleLabel.setText(getTitle());
            PlayNextActivity2.songArtistLabel.setText(getArtist());
            if (player.isPlaying()) {
                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
            } else {
                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            if (retriever.getEmbeddedPicture() != null) {
                Bitmap bitmap = blurBuilder.blur(context, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                blurredBackground = new BitmapDrawable(getResources(),bitmap);
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity2.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        PlayNextActivity2.album_art.setImageBitmap(  BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity2.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity2.playerBackground.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(5000);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity2.album_art.startAnimation(animFadeOut);
            } else {

                int i = PlayNextActivity2.wall[new Random().nextInt(PlayNextActivity2.wall.length)];
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity2.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        AssetFileDescriptor afd = null;
                        try {
                            int randomNum = new Random().nextInt(7) + 1;
                            afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {

                            afd.close();
                        } catch (IOException ignored) {
                        }
                        Log.i("Music Service", "Default image set");
                        albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                        PlayNextActivity2.album_art.setImageBitmap(albumBitmap);
                        Bitmap bitmap = blurBuilder.blur(getApplicationContext(), albumBitmap);
                        blurredBackground = new BitmapDrawable(getResources(),bitmap);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = PlayNextActivity2.playerBackground.getDrawable();
                        layers[1] = blurredBackground;
                        if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        PlayNextActivity2.playerBackground.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(5000);

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity2.album_art.startAnimation(animFadeOut);
            }
        } catch (Exception e) {

            // Final so the fade-in callback can decode the same chosen resource that the
            // background below uses.
            final int i = PlayNextActivity2.wall[new Random().nextInt(PlayNextActivity2.wall.length)];
            final Animation animFadeIn = new AlphaAnimation(0, 1);
            final Animation animFadeOut = new AlphaAnimation(1, 0);
            animFadeOut.setInterpolator(new AccelerateInterpolator());
            animFadeOut.setStartOffset(300);
            animFadeOut.setDuration(500);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    PlayNextActivity2.album_art.startAnimation(animFadeIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            animFadeIn.setInterpolator(new AccelerateInterpolator());
            animFadeIn.setStartOffset(0);
            animFadeIn.setDuration(500);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    //change image here
                    Bitmap albumBitmap = BitmapFactory.decodeResource(getResources(), i);
                        PlayNextActivity2.album_art.setImageBitmap(albumBitmap);


                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            PlayNextActivity2.album_art.startAnimation(animFadeOut);

            Bitmap albumBitmap = BitmapFactory.decodeResource(getResources(), i);
            // blur returns null for a null bitmap, in which case the new layer holds an empty
            // BitmapDrawable.
            Bitmap bitmap = blur(albumBitmap);
            blurredBackground = new BitmapDrawable(getResources(),bitmap);
            Drawable[] layers = new Drawable[2];
            layers[0] = PlayNextActivity2.playerBackground.getDrawable();
            layers[1] = blurredBackground;
            if (layers[0] == null) layers[0] = new android.graphics.drawable.BitmapDrawable();
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            PlayNextActivity2.playerBackground.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(5000);



        }


    }

    /**
     * Refreshes the third screen's labels, play icon and album art with the same fade-out then
     * fade-in sequence; the background image of this screen is not changed in any branch.
     */
    public void change_title3(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settingfile", 0);
        SharedPreferences.Editor editor = sp.edit();
        Toast.makeText(getApplicationContext(), "Called change 2", Toast.LENGTH_SHORT);
        try {
            PlayNextActivity3.songArtistLabel.setText(" ");
            PlayNextActivity3.songTitleLabel.setText(getTitle());
            PlayNextActivity3.songArtistLabel.setText(getArtist());
            if (player.isPlaying()) {
                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
            } else {
                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getPath());
            if (retriever.getEmbeddedPicture() != null) {
                Bitmap bitmap = blurBuilder.blur(context, BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                blurredBackground = new BitmapDrawable(getResources(),bitmap);
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity3.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        PlayNextActivity3.album_art.setImageBitmap(  BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture())));
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity3.album_art.startAnimation(animFadeOut);
            } else {

                // Picks a random wall resource and then opens a random asset; only the asset's
                // embedded picture is shown.
                int i = PlayNextActivity3.wall[new Random().nextInt(PlayNextActivity2.wall.length)];
                final Animation animFadeIn = new AlphaAnimation(0, 1);
                final Animation animFadeOut = new AlphaAnimation(1, 0);
                animFadeOut.setInterpolator(new AccelerateInterpolator());
                animFadeOut.setStartOffset(300);
                animFadeOut.setDuration(500);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        PlayNextActivity3.album_art.startAnimation(animFadeIn);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                animFadeIn.setInterpolator(new AccelerateInterpolator());
                animFadeIn.setStartOffset(0);
                animFadeIn.setDuration(500);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                        //change image here
                        AssetFileDescriptor afd = null;
                        try {
                            int randomNum = new Random().nextInt(7) + 1;
                            afd = MusicService.this.getAssets().openFd("beatbox" + randomNum + ".mp3");
                            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {

                            afd.close();
                        } catch (IOException ignored) {
                        }
                        Log.i("Music Service", "Default image set");
                        albumBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(retriever.getEmbeddedPicture()));
                        PlayNextActivity3.album_art.setImageBitmap(albumBitmap);

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                PlayNextActivity3.album_art.startAnimation(animFadeOut);
            }
        } catch (Exception e) {

            // Unreadable-file fallback: the wall resource chosen here is decoded inside the
            // fade-in callback and set as the album art.
            final int i = PlayNextActivity3.wall[new Random().nextInt(PlayNextActivity3.wall.length)];
            final Animation animFadeIn = new AlphaAnimation(0, 1);
            final Animation animFadeOut = new AlphaAnimation(1, 0);
            animFadeOut.setInterpolator(new AccelerateInterpolator());
            animFadeOut.setStartOffset(300);
            animFadeOut.setDuration(500);
            animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    PlayNextActivity3.album_art.startAnimation(animFadeIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            animFadeIn.setInterpolator(new AccelerateInterpolator());
            animFadeIn.setStartOffset(0);
            animFadeIn.setDuration(500);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    //change image here
                    Bitmap albumBitmap = BitmapFactory.decodeResource(getResources(), i);
                    PlayNextActivity3.album_art.setImageBitmap(albumBitmap);


                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            PlayNextActivity3.album_art.startAnimation(animFadeOut);

        }


    }

    /**
     * Blurs a copy of the bitmap with RenderScript's Gaussian intrinsic at radius 25, the largest
     * radius that intrinsic accepts. A fresh RenderScript context is created and destroyed on each
     * call, and a null input returns null.
     */
    public Bitmap blur(Bitmap image) {
        if (null == image) return null;

        // The output starts as a copy of the input, so a failed blur would still leave a valid
        // image of the same size.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(25f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return outputBitmap;
    }

    /*
    *   Handling commands from button on notification
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches the notification and widget actions by comparing strings. A null intent or
        // action throws inside the try and is swallowed, so only the phone listener setup below
        // runs.
        super.onStartCommand(intent, flags, startId);
        try {
            if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.startforeground")) {
                // nothing to do when the service is started in the foreground
            } else if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.update")) {
                showNotification(getApplicationContext());
                Log.v("ChangeNotification","Called in service");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
                playPrev(getApplicationContext());
                Log.i(LOG_TAG, "Clicked Previous");
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

                try {
                    // After the queue has ended, play restarts the current index through playSong;
                    // otherwise it toggles pause and resume on the loaded track.
                    if (isCompleted) {
                        playSong(getApplicationContext());
                    }else if (player.isPlaying()) {
                        // Pause runs before the notification and widget refresh, so their icons
                        // read the new state.
                        pausePlayer();
                        showNotification(getApplicationContext());
                        beatboxWidgetProvider.updateWidget(getApplicationContext());

                        if (PlayNextActivity.active) {
                            PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                        } else if (PlayNextActivity2.active) {
                            PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                        } else if (PlayNextActivity3.active) {
                            PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                        } else if (PlayNextActivity4.active) {
                            PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                        }
                    } else {
                        go(getApplicationContext());
                        showNotification(getApplicationContext());
                        beatboxWidgetProvider.updateWidget(getApplicationContext());

                        if (PlayNextActivity.active) {
                            PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                        } else if (PlayNextActivity2.active) {
                            PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
                        } else if (PlayNextActivity3.active) {
                            PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
                        } else if (PlayNextActivity4.active) {
                            PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                        }
                    }
                    Log.i(LOG_TAG, "Clicked Play");
                } catch (IllegalStateException e) {
                }
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {
                playNext(getApplicationContext());
                Log.i(LOG_TAG, "Clicked Next");
            } else if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.stopforeground")) {
                // Collapse removes the notification and asks to stop; onDestroy then releases the
                // player and closes the screens.
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {

        }
        // The call listener is registered once, on the first start command; a service that is only
        // bound never listens for calls.
        if (phoneStateListener == null) {
            TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneCallListener();
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // START_REDELIVER_INTENT makes the system redeliver the last intent if the process is
        // killed, which can repeat that button's action once on restart.
        return START_REDELIVER_INTENT;
    }

    /**
     * Wraps the context with Calligraphy so that views inflated from this service's context get
     * the library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the album's art from MediaStore's albumart content URI by album id. It returns null
     * when no art exists, since openFileDescriptor then throws, or when decoding fails.
     */
    public Bitmap getAlbumart(Long album_id) {
        Bitmap bm = null;
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = getApplicationContext().getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception e) {
            return bm;
        }
        return bm;
    }

    /**
     * Deletes table rows whose file is no longer on disk, one parameterised delete per missing
     * path. A bad row only prints its error, and the walk goes on.
     */
    public void refreshDatabase(Context context) {
        String selectQuery = "SELECT * FROM songListRecord";
        Cursor mCursor = db.rawQuery(selectQuery, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                try {
                    String path = mCursor.getString(mCursor.getColumnIndex("songpath"));
                    if (!new File(path).exists())
                        db.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(path)});

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) mCursor.close();
    }

    public void insertSong(HashMap<String, String> map, Context context) {
        // Inserted right after the current song, or at the end of a shorter queue such as the
        // empty one before anything was played. songPosn is not changed, so the current track
        // keeps its index.
        songs.add(Math.min(getSongPos() + 1, songs.size()), map);
        Log.i("Song Position :", String.valueOf(getSongPos()));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(songs);
        editor.putString("queuelist", json);
        editor.commit();
    }

    /**
     * Inserts a batch right after the current song. If that index is out of range, for example
     * songPosn 0 in an empty queue gives addAll(1, …), the queue is replaced by the batch alone.
     * The local songPosn shadows the static field and is only read.
     */
    public void insertSongList(ArrayList<HashMap<String, String>> map, Context context) {

        int songPosn = getSongPos();

        try {
            songs.addAll(songPosn + 1, map);
        } catch (Exception e) {
            songs = new ArrayList<>();
            songs.addAll(0, map);
            e.printStackTrace();
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(songs);
        editor.putString("queuelist", json);
        editor.commit();
    }

    /**
     * Appends a batch at the end; the catch starts a new queue from the batch when the append
     * throws, as when songs is null.
     */
    public void insertSongList_Last(ArrayList<HashMap<String, String>> map, Context context) {
        try {
            songs.addAll(songs.size(), map);
        } catch (Exception e) {
            songs = new ArrayList<>();
            songs.addAll(0, map);
            e.printStackTrace();
        }

        Log.i("Song Position :", String.valueOf(getSongPos()));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(songs);
        editor.putString("queuelist", json);
        editor.commit();
        Log.i("InsertSongList", "Executed");
    }

    /**
     * Returns the live original-order list, which may be the same object as songs.
     */
    public ArrayList<HashMap<String, String>> getUnshuffledList() {
        return unshuffledList;
    }

    /**
     * Pauses on headset unplug only when the isPause setting is 1 and playback was armed by
     * playSong or by a plug event, then updates the active screen's icon and the notification.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d(TAG, "Headset is unplugged");
                        Integer isPause = getSharedPreferences("settingfile", 0).getInt("isPause", 0);
                        // A stale unplug right after registration finds isPaused_check still false
                        // from startup, so it never pauses anything.
                        if (isPaused_check && isPause == 1) {
                            if (isPng()) {
                                player.pause();
                                if (PlayNextActivity.active) {
                                    PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                                } else if (PlayNextActivity2.active) {
                                    PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                                } else if (PlayNextActivity3.active) {
                                    PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                                } else if (PlayNextActivity4.active) {
                                    PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                                }
                                MusicService.this.showNotification(getApplicationContext());
                            }
                        }
                        // Cleared whether or not it paused, so a second unplug without a plug in
                        // between does nothing.
                        isPaused_check = false;
                        break;
                    case 1:
                        Log.d(TAG, "Headset is plugged");
                        isPaused_check = true;
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    }

    public static Uri ResourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(resID) + '/' +
                context.getResources().getResourceTypeName(resID) + '/' +
                context.getResources().getResourceEntryName(resID));
    }

    /**
     * Starts a countdown of time milliseconds with 1-second ticks that do nothing; at the end it
     * pauses and shows play icons on every active screen. The timer is kept in sleeptime so
     * callers can cancel it.
     */
    public void sleepTimer(int time, final Context context) {
        sleeptime = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    if (player.isPlaying()) pausePlayer();
                    if (PlayNextActivity.active) {
                        PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                    }if (PlayNextActivity2.active) {
                        PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                    }if (PlayNextActivity3.active) {
                        PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                    }if (PlayNextActivity4.active) {
                        PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Creates the effect objects for the player's session and then applies the saved levels; if
     * effects are not supported, the exception is printed and mEqualizerHelper stays null.
     */
    public void initAudioFX() {
        try {
            mEqualizerHelper = new EqualizerHelper(getApplicationContext(), player.getAudioSessionId(), true);
            applyEqualizerSettings();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EqualizerHelper getEqualizerHelper() {
        return mEqualizerHelper;
    }

    /**
     * Maps the saved slider values onto the equalizer: 16 is flat, and each step is 100 millibels,
     * with 0 fixed at -1500. Example: 20 gives (20-16)*100 = 400, 10 gives -(16-10)*100 = -600,
     * and 0 gives -1500 rather than -1600.
     */
    private void applyEqualizerSettings() {
        if (mEqualizerHelper == null) {
            return;
        }
        // getBand takes a frequency in milliHertz and returns the band that contains it, so 50000
        // here means 50 Hz and 9000000 means 9 kHz.
        short bandIndex1 = mEqualizerHelper.getEqualizer().getBand(50000);
        short bandIndex2 = mEqualizerHelper.getEqualizer().getBand(130000);
        short bandIndex3 = mEqualizerHelper.getEqualizer().getBand(320000);
        short bandIndex4 = mEqualizerHelper.getEqualizer().getBand(800000);
        short bandIndex5 = mEqualizerHelper.getEqualizer().getBand(2000000);
        short bandIndex6 = mEqualizerHelper.getEqualizer().getBand(5000000);
        short bandIndex7 = mEqualizerHelper.getEqualizer().getBand(9000000);
        int[] data = getCurrentEqualizer(getApplicationContext());
        // 16 is the neutral slider position; each step away from it is 100 millibels
        if (data[0] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex1, (short) 0);
        } else if (data[0] < 16) {
            if (data[0] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex1, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex1, (short) (-(16 - data[0]) * 100));
        } else if (data[0] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex1, (short) ((data[0] - 16) * 100));
        }


        if (data[1] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex2, (short) 0);
        } else if (data[1] < 16) {
            if (data[1] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex2, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex2, (short) (-(16 - data[1]) * 100));
        } else if (data[1] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex2, (short) ((data[1] - 16) * 100));
        }



        if (data[2] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex3, (short) 0);
        } else if (data[2] < 16) {
            if (data[2] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex3, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex3, (short) (-(16 - data[2]) * 100));
        } else if (data[2] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex3, (short) ((data[2] - 16) * 100));
        }


        if (data[3] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex4, (short) 0);
        } else if (data[3] < 16) {
            if (data[3] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex4, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex4, (short) (-(16 - data[3]) * 100));
        } else if (data[3] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex4, (short) ((data[3] - 16) * 100));
        }


        if (data[4] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex5, (short) 0);
        } else if (data[4] < 16) {
            if (data[4] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex5, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex5, (short) (-(16 - data[4]) * 100));
        } else if (data[4] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex5, (short) ((data[4] - 16) * 100));
        }


        if (data[5] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex6, (short) 0);
        } else if (data[5] < 16) {
            if (data[5] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex6, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex6, (short) (-(16 - data[5]) * 100));
        } else if (data[5] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex6, (short) ((data[5] - 16) * 100));
        }


        if (data[6] == 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex7, (short) 0);
        } else if (data[6] < 16) {
            if (data[6] == 0) {
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex7, (short) -1500);
            } else
                mEqualizerHelper.getEqualizer().setBandLevel(bandIndex7, (short) (-(16 - data[6]) * 100));
        } else if (data[6] > 16) {
            mEqualizerHelper.getEqualizer().setBandLevel(bandIndex7, (short) ((data[6] - 16) * 100));
        }


        // Virtualizer and bass boost take the saved values directly as strength; both default to 0
        // when nothing was saved.
        mEqualizerHelper.getVirtualizer().setStrength((short) data[7]);
        mEqualizerHelper.getBassBoost().setStrength((short) data[8]);
        // The loudness enhancer needs API 21 or later, so its gain from slot 10 is applied only
        // there.
        if (Build.VERSION.SDK_INT >= 21)
            mEqualizerHelper.getLoudenssEnhancer().setTargetGain(data[10]);
        // Slot 9 picks a reverb preset from 0 to 6, with 0 meaning none; any other value leaves
        // the reverb as it was.
        if (data[9] == 0) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_NONE);
        } else if (data[9] == 1) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
        } else if (data[9] == 2) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_LARGEROOM);
        } else if (data[9] == 3) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
        } else if (data[9] == 4) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
        } else if (data[9] == 5) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
        } else if (data[9] == 6) {
            mEqualizerHelper.getReverb().setPreset(PresetReverb.PRESET_PLATE);
        }

    }

    /**
     * Reads the twelve saved effect settings from settingfile into a fixed layout: slots 0 to 6
     * are band sliders defaulting to 16, 7 virtualizer, 8 bass boost, 9 reverb, 10 loudness and 11
     * preset; applyEqualizerSettings depends on this order.
     */
    public int[] getCurrentEqualizer(Context context) {
        int[] data = new int[12];
        SharedPreferences settings = context.getSharedPreferences("settingfile", 0);
        data[0] = Integer.valueOf(settings.getInt("eq_50_hz", 16));
        data[1] = Integer.valueOf(settings.getInt("eq_130_hz", 16));
        data[2] = Integer.valueOf(settings.getInt("eq_320_hz", 16));
        data[3] = Integer.valueOf(settings.getInt("eq_800_hz", 16));
        data[4] = Integer.valueOf(settings.getInt("eq_2000_hz", 16));
        data[5] = Integer.valueOf(settings.getInt("eq_5000_hz", 16));
        data[6] = Integer.valueOf(settings.getInt("eq_12500_hz", 16));
        data[7] = Integer.valueOf(settings.getInt("eq_virtualizer", 0));
        data[8] = Integer.valueOf(settings.getInt("eq_bass_boost", 0));
        data[9] = Integer.valueOf(settings.getInt("eq_reverb", 0));
        data[10] = Integer.valueOf(settings.getInt("eq_loudness", 0));
        data[11] = Integer.valueOf(settings.getInt("eq_preset", 1));
        return data;
    }

    /**
     * Publishes title, artist, album, duration and art to the media session, so lock screens and
     * controllers show the loaded track. It is called from playSong after prepare.
     */
    public void updateMediasessionConpat(Context context) {

        final MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
        // This call is outside any try, so an unreadable path throws into playSong's catch, which
        // reports the track as unplayable.
        metaRetriver.setDataSource(getPath());


        MediaMetadataCompat.Builder mediaSessionBuilder = new MediaMetadataCompat.Builder();
        mediaSessionBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtist());
        mediaSessionBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbum());
        mediaSessionBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTitle());
        try {
            mediaSessionBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A track without embedded art gives a null array, the stream constructor throws, and
            // the catch supplies the default art.
            mediaSessionBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    BitmapFactory.decodeStream(new ByteArrayInputStream(
                            metaRetriver.getEmbeddedPicture())));
        } catch (Exception e) {
            e.printStackTrace();
            mediaSessionBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    Constants.getDefaultAlbumArt(context));
        }
        try {
            metaRetriver.release();
        } catch (Exception ignored) {
        }
        mMediaSessionCompat.setMetadata(mediaSessionBuilder.build());

        // called right after prepare(), before playback has actually started
        PlaybackStateCompat.Builder b = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(!player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        player.getCurrentPosition(),
                        1);

        // The action mask tells controllers which buttons to offer for this session.
        mMediaSessionCompat.setPlaybackState(b.build());


    }

    /**
     * Creates the session with the library's MediaButtonReceiver as its button target, routes
     * buttons and transport commands to mediaSessionCallback, and caches the transport controls
     * that the button handler uses.
     */
    private void initMediaSession() {

        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);

        mMediaSessionCompat = new MediaSessionCompat(getApplication(),
                "BeatboxPlaybackService", mediaButtonReceiver, null);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSessionCompat.setCallback(mediaSessionCallback);
        mMediaSessionCompat.setActive(true);
        mTransportController = mMediaSessionCompat.getController().getTransportControls();
    }


    /**
     * Pauses on an incoming or active call and records that it did; when the phone goes idle, it
     * resumes only playback it had paused itself.
     */
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //incoming call start
                try {
                    if (player.isPlaying()) {
                        wasPlayingBeforeCall = true;
                        Log.i("wasPlayng", "true");
                        player.pause();
                        showNotification(getApplicationContext());

                        // Right after pause this check is normally false, so the screens receive
                        // play icons.
                        if (player.isPlaying()) {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //call end
                if (wasPlayingBeforeCall) {
                    // Resumes through go, which asks for audio focus again; if focus is denied the
                    // player stays paused and the check below shows play icons.
                    go(getApplicationContext());
                    wasPlayingBeforeCall = false;
                    showNotification(getApplicationContext());
                    Log.i("wasPlaying", "false");
                    try {
                        if (player.isPlaying()) {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (PlayNextActivity.active) {
                            PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (PlayNextActivity2.active) {
                            PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (PlayNextActivity3.active) {
                            PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (PlayNextActivity4.active) {
                            PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                        }
                    }

                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                try {
                    if (player.isPlaying()) {
                        wasPlayingBeforeCall = true;
                        Log.i("wasPlayng", "true");
                        player.pause();
                        showNotification(getApplicationContext());

                        if (player.isPlaying()) {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (PlayNextActivity.active) {
                                PlayNextActivity.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity2.active) {
                                PlayNextActivity2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity3.active) {
                                PlayNextActivity3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (PlayNextActivity4.active) {
                                PlayNextActivity4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    //---------------------------------------Shake Sensor 'functionality-------------------------------------------

    private final SensorEventListener sensorListener = new SensorEventListener() {
        // Treats a sudden rise in total acceleration as a shake and jumps to a random track when
        // shake is enabled and something has been played.
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Sensitivity is re-read from settingfile on every event, so a settings change
                // takes effect without restarting the service.
                shakeSensitivity = getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("shakeSensitivity", 10);
                Float deviceSessitivity = (float) shakeSensitivity.intValue();
                previousAcceleration = currentAcceleration;
                currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
                // Example: smoothed 0, previous 9.8 and current 25 give 0*0.9 + 15.2 = 15.2, above
                // the default 10, so it fires; at rest the difference is about 0 and the value
                // decays by 10% each event.
                smoothedAcceleration = smoothedAcceleration * 0.9F + (currentAcceleration - previousAcceleration);

                if (smoothedAcceleration > deviceSessitivity) {
                    if ((Integer.valueOf(getSharedPreferences("settingfile", Context.MODE_PRIVATE)
                            .getInt("isShake", 0)) == 1) && ((Integer.valueOf(getSharedPreferences("settingfile", Context.MODE_PRIVATE)
                            .getInt("isPlayed", 0)) == 1))) {
                        vibrator.vibrate(30);
                        // Any index from 0 to size-1 may be chosen, including the current one; an
                        // empty queue throws here and the catch below ignores it.
                        songPosn = new Random().nextInt(songs.size());
                        playSong(getApplicationContext());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Threshold for the smoothed acceleration; onCreate and each sensor event reload it from
     * settingfile, with 10 as the default.
     */
    private Integer shakeSensitivity = 10;


    //--------------------------------- T-Snack Functionality----------------------------------------
    public void showTsnack(String mesage) {
        // Shows a short snackbar at the top of the now-playing screen picked by isScreen. That
        // screen's app bar must exist, since its static view is used as the anchor.
        TSnackbar snackbar;
        if (isScreen == 1) {
            snackbar = TSnackbar
                    .make(PlayNextActivity.appBarLayout, mesage, TSnackbar.LENGTH_SHORT);
        } else if (isScreen == 2) {
            snackbar = TSnackbar
                    .make(PlayNextActivity2.appBarLayout, mesage, TSnackbar.LENGTH_SHORT);
        } else if (isScreen == 3) {
            snackbar = TSnackbar
                    .make(PlayNextActivity3.appBarLayout, mesage, TSnackbar.LENGTH_SHORT);
        } else {
            snackbar = TSnackbar
                    .make(PlayNextActivity4.appBarLayout, mesage, TSnackbar.LENGTH_SHORT);
        }

        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

}
