/*
 * Runs music playback as an Android service around one static MediaPlayer, a static queue of song
 * maps and a static current index that other classes read and change directly. Commands arrive as
 * start intents from the notification and widget, through the media session callback, or as direct
 * method calls. playCurrentSong takes audio focus and prepares the current track, and onPrepared
 * starts it and refreshes the notification, widget and any active now-playing layout. onCompletion
 * and onError move through the queue by the repeat setting. The queue is kept as Gson JSON in the
 * default preferences and the index in settingfile, and onCreate restores both.
 */
package com.quadabex.music.player.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Sensor;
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.equalizer.EqualizerHelper;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.eventbus.CloseAppAction;
import com.quadabex.music.player.eventbus.EqualizerAction;
import com.quadabex.music.player.eventbus.PlaybackAction;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.widget.BeatboxWidgetProvider;
import com.quadabex.propack.ErrorToastRunnable;
import com.quadabex.propack.StartFadeInListener;
import com.quadabex.propack.PlaybackAlbumArtListener;
import com.quadabex.propack.PlaybackAlbumArtListener2;
import com.quadabex.propack.PlaybackAlbumArtAnimationListener;
import com.quadabex.propack.AlbumArtAnimationListener2;
import com.quadabex.propack.RestartAnimationListener;
import com.quadabex.propack.AlbumArtAnimationListener4;
import com.quadabex.propack.PlaybackSensorListener;
import com.quadabex.propack.AlbumArtAnimationListener3;
import com.quadabex.propack.StartFadeInListener12;
import com.quadabex.propack.PlaybackAlbumArtListener7;
import com.quadabex.propack.PlaybackAlbumArtListener8;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.StartFadeInListener4;
import com.quadabex.propack.PlaybackAlbumArtListener3;
import com.quadabex.propack.SessionCallback;
import com.quadabex.propack.PlaybackAlbumArtListener4;
import com.quadabex.propack.ApplyFallbackArtListener;
import com.quadabex.propack.StartFadeInListener7;
import com.quadabex.propack.PlaybackAlbumArtListener6;
import com.quadabex.propack.ApplyFallbackArtListener2;
import com.quadabex.propack.PlayButtonTimer;
import com.quadabex.propack.PlaylistTypeToken;
import com.quadabex.propack.StoragePermissionRunnable;
import com.quadabex.propack.LoadSongsRunnable;
import com.quadabex.propack.CleanMissingSongsRunnable;
import com.quadabex.propack.AudioFocusListener;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("unchecked")
public class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Created in onCreate and shared through this static field. Each new track goes through reset,
     * setDataSource and prepare in playCurrentSong, and a released instance makes isPlaying report
     * false instead of throwing.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Opened in onCreate from DBhelper. UpdateDB, removeMissingSongs and loadSongsFromMediaStore
     * run their reads, updates, inserts and deletes on the songListRecord table through it.
     */
    public static SQLiteDatabase database;
    /**
     * Cleared at the start of playCurrentSong and set again when preparing a track fails, or when
     * the last track ends with repeat off.
     */
    public static boolean playbackStopped;
    public static int scrollVibrate;
    public static int purchasedState;
    /**
     * Starts at 1 and is overwritten in onCreate from the isScreen setting, which also defaults to
     * 1.
     */
    public static int screenMode = 1;
    /**
     * Both notification layouts are rebuilt from scratch on every updateNotification call and kept
     * here, with the built Notification kept in status.
     */
    public static RemoteViews statusViews;
    public static RemoteViews expandedStatusViews;
    public static boolean songListAnimated;
    /**
     * Set by LibraryActivity for the session after an invite share. The purchase checks read
     * purchasedState, which only the isPurchased setting gives.
     */
    public static int proPackEnabled;
    /**
     * Created in onCreate and passed to every requestAudioFocus call in this class, in
     * playCurrentSong and in requestFocusAndStart.
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Holds the play order to return to when shuffle is turned off. After onCreate with isShuffle
     * at 0, or after setQueue with isShuffledList false, it is the same list object as queue, so
     * changes to one show in the other.
     */
    public static ArrayList<HashMap<String, String>> unshuffledQueue;
    /**
     * Play order of the session. Each entry is a map whose songPath, songTitle, songArtist and
     * songAlbum values the static getters read. setQueue and onCreate replace it, and the add and
     * move methods change it in place.
     */
    public static ArrayList<HashMap<String, String>> queue;
    /**
     * Position of the current track in queue. It can fall outside the list, for example after
     * currentSong is restored next to a shorter saved queue, so the getters catch the failed
     * lookup and fall back to entry 0.
     */
    public static int currentIndex;
    public static CountDownTimer countDownTimer;
    /**
     * Set in initEqualizer only when the in-app equalizer setting is on. applyEqualizer returns
     * early while it is null, and releaseEqualizer's catch swallows the null case.
     */
    public static EqualizerHelper equalizer;
    /**
     * Taken from the session's own controller in onCreate, so calls on it reach sessionCallback
     * the same way media buttons do.
     */
    public static MediaControllerCompat.TransportControls transportControls;
    public static Context appContext;
    public static BeatboxWidgetProvider widgetProvider;
    public static MediaSessionCompat mediaSession;
    public static Notification status;
    // True while the list being set is a shuffled copy, so the unshuffled queue is kept
    public static Boolean isShuffledList = false;
    /**
     * Set when playCurrentSong gets audio focus and cleared in onDestroy. While it is false, the
     * play action prepares the current song again instead of resuming a player that was never
     * prepared.
     */
    public static boolean isTrackActive = false;
    /**
     * Gates pausing on unplug: HeadphoneIntentReceiver pauses only while this is true. It becomes
     * true on a plug event and each time playCurrentSong gets focus.
     */
    public static boolean headsetPlugged = false;
    /**
     * Set by onCompletion when the last track ends with repeat off, and cleared by the next
     * playCurrentSong.
     */
    public static boolean atQueueEnd = false;
    public static Intent activityIntent = null;
    /**
     * Set after a successful prepare. While it is true, onUnbind keeps the player and
     * onTaskRemoved skips its teardown.
     */
    public static boolean isTrackPrepared = false;

    /**
     * Read and written only through getBackgroundBitmap and setBackgroundBitmap.
     */
    public Bitmap backgroundBitmap;
    /**
     * Blurred album art made by the latest updateScreenLayout call that found art, or the blurred
     * fallback image in layout 2's unreadable-file path. Each such call overwrites it.
     */
    public BitmapDrawable backgroundDrawable;
    public Utilities utilities;
    public BlurBuilder blurBuilder;
    public long unusedPosition;
    public AudioManager audioManager;
    /**
     * Registered in onCreate for wired headset plugs and Bluetooth disconnects, and unregistered
     * in onDestroy.
     */
    public HeadphoneIntentReceiver headphoneReceiver;
    /**
     * These three values are written only through setShakeX, setShakeY and setShakeZ and read
     * through the matching static getters.
     */
    public float shakeX;
    public float shakeY;
    public float shakeZ;
    public SensorManager sensorManager;
    public String TAG = "Audio Focus";
    /**
     * Set only by the audio focus listener, so regaining focus resumes just the playback a
     * transient loss paused.
     */
    public boolean pausedByFocusLoss = false;
    /**
     * Handed to every client in onBind. MusicBinder declares no members of its own.
     */
    public final IBinder binder = new MusicBinder();
    /**
     * Set when a ringing or answered call pauses playback, so the end of the call resumes only
     * playback that the call paused.
     */
    public boolean pausedByCall = false;
    /**
     * Created and registered in the first onStartCommand and unregistered in onDestroy.
     */
    public PhoneListener phoneListener = null;
    /**
     * Defaults to 10 and is replaced in onCreate by the shakeSensitivity setting. It is read and
     * written through the static accessors.
     */
    public Integer shakeSensitivity = 10;
    /**
     * Registered for the accelerometer in onCreate at SENSOR_DELAY_NORMAL and unregistered in
     * onDestroy.
     */
    public final SensorEventListener sensorListener = new PlaybackSensorListener(this);
    /**
     * Installed on mediaSession in onCreate. Media buttons and transportControls both end up in
     * it.
     */
    public final MediaSessionCompat.Callback sessionCallback = new SessionCallback(this);

    /**
     * Returns the album of the current track, falling back to the first track's album.
     */
    public static String getAlbumName() {
        // A null queue or an index outside it throws here, so the catch retries entry 0. If that
        // fails too, as with an empty queue, it returns Unknown. A map without the key returns
        // null instead of throwing.
        try {
            return queue.get(currentIndex).get("songAlbum");
        } catch (Exception ignored) {
            try {
                return queue.get(0).get("songAlbum");
            } catch (Exception e) {
                e.printStackTrace();
                return "Unknown";
            }
        }
    }

    /**
     * Returns the name of the track's artist.
     */
    public static String getArtistName() {
        // Same fallback chain as getAlbumName: the current entry, then entry 0, then Unknown for
        // an empty or null queue.
        try {
            return queue.get(currentIndex).get("songArtist");
        } catch (Exception ignored) {
            try {
                return queue.get(0).get("songArtist");
            } catch (Exception e) {
                e.printStackTrace();
                return "Unknown";
            }
        }
    }

    /**
     * These static accessors take the service as a parameter and let other classes read its
     * instance fields. The matching setters sit further down.
     */
    public static Integer getShakeSensitivity(PlaybackService service) {
        return service.shakeSensitivity;
    }

    public static float getShakeZ(PlaybackService service) {
        return service.shakeZ;
    }

    public static float getShakeY(PlaybackService service) {
        return service.shakeY;
    }

    /**
     * A null or released player throws here, and the catch reports that as not playing.
     */
    public static boolean isPlaying() {
        boolean playing;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
        }
        return playing;
    }

    public static float getShakeX(PlaybackService service) {
        return service.shakeX;
    }

    public static Bitmap getBackgroundBitmap(PlaybackService service) {
        return service.backgroundBitmap;
    }

    public static boolean isPausedByCall(PlaybackService service) {
        return service.pausedByCall;
    }

    /**
     * Returns the file path of the current track.
     */
    public static String getPath() {
        // Unlike the other getters, this falls back to an empty string for a null or empty queue.
        // The notification, session and layout code passes the result to
        // MediaMetadataRetriever.setDataSource.
        try {
            return queue.get(currentIndex).get("songPath");
        } catch (Exception ignored) {
            ArrayList<HashMap<String, String>> list = queue;
            return list != null && list.size() > 0 ? queue.get(0).get("songPath") : "";
        }
    }

    /**
     * Returns the title of the current track, or "Unknown".
     */
    public static String getTitle() {
        // Same fallback chain as getAlbumName.
        try {
            return queue.get(currentIndex).get("songTitle");
        } catch (Exception ignored) {
            try {
                return queue.get(0).get("songTitle");
            } catch (Exception e) {
                e.printStackTrace();
                return "Unknown";
            }
        }
    }

    /**
     * Turns the saved settings in slots 0 to 10 into levels on the helper's equalizer,
     * virtualizer, bass boost, loudness and reverb effects. It does nothing until initEqualizer
     * has built a helper, and it reads the settings fresh on every call.
     */
    public final void applyEqualizer() {

        if (equalizer == null)
            return;

        // getBand takes a frequency in milliHertz and returns the index of the band that contains
        // it, so 50000 asks for the band holding 50 Hz. The seventh lookup asks for 9 kHz.
        short band_50 = equalizer.getEqualizer().getBand(50000);
        short band_130 = equalizer.getEqualizer().getBand(130000);
        short band_320 = equalizer.getEqualizer().getBand(320000);
        short band_800 = equalizer.getEqualizer().getBand(800000);
        short band_2000 = equalizer.getEqualizer().getBand(2000000);
        short band_5000 = equalizer.getEqualizer().getBand(5000000);
        short band_12500 = equalizer.getEqualizer().getBand(9000000);

        // Slots 0 to 6 are the band settings in the order looked up above. Slots 7 and 8 are the
        // virtualizer and bass boost strengths, 9 is the reverb choice and 10 is the loudness
        // gain.
        int[] data_values = readEqualizerSettings(getApplicationContext());

        // Each band setting has 16 as its flat point and moves 100 millibels, or 1 dB, per step.
        // 16 gives 0, a setting below 16 cuts and a setting above 16 boosts.
        if (data_values[0] == 16) {
            equalizer.getEqualizer().setBandLevel(band_50, (short) (0));
        } else if (data_values[0] < 16) {
            if (data_values[0] == 0) {
                // A setting of 0 is pinned at -1500 mB, which is also what a setting of 1 yields
                // from the formula: -(100) * (16 - 1) = -1500.
                equalizer.getEqualizer().setBandLevel(band_50, (short) (-1500));
            } else {
                // For example, a saved 10 gives -(100) * (16 - 10) = -600 mB, a 6 dB cut.
                equalizer.getEqualizer().setBandLevel(band_50, (short) (-(100) * (16 - data_values[0])));
            }
        } else if (data_values[0] > 16) {
            // For example, a saved 20 gives 100 * (20 - 16) = 400 mB, and 31 gives 1500 mB,
            // mirroring the deepest cut.
            equalizer.getEqualizer().setBandLevel(band_50, (short) ((100) * (data_values[0] - 16)));
        }


        // The other six bands repeat the same mapping, each from its own slot, 1 to 6.
        if (data_values[1] == 16) {
            equalizer.getEqualizer().setBandLevel(band_130, (short) (0));
        } else if (data_values[1] < 16) {
            if (data_values[1] == 0) {
                equalizer.getEqualizer().setBandLevel(band_130, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_130, (short) (-(100) * (16 - data_values[1])));
            }
        } else if (data_values[1] > 16) {
            equalizer.getEqualizer().setBandLevel(band_130, (short) ((100) * (data_values[1] - 16)));
        }


        if (data_values[2] == 16) {
            equalizer.getEqualizer().setBandLevel(band_320, (short) (0));
        } else if (data_values[2] < 16) {
            if (data_values[2] == 0) {
                equalizer.getEqualizer().setBandLevel(band_320, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_320, (short) (-(100) * (16 - data_values[2])));
            }
        } else if (data_values[2] > 16) {
            equalizer.getEqualizer().setBandLevel(band_320, (short) ((100) * (data_values[2] - 16)));
        }


        if (data_values[3] == 16) {
            equalizer.getEqualizer().setBandLevel(band_800, (short) (0));
        } else if (data_values[3] < 16) {
            if (data_values[3] == 0) {
                equalizer.getEqualizer().setBandLevel(band_800, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_800, (short) (-(100) * (16 - data_values[3])));
            }
        } else if (data_values[3] > 16) {
            equalizer.getEqualizer().setBandLevel(band_800, (short) ((100) * (data_values[3] - 16)));
        }


        if (data_values[4] == 16) {
            equalizer.getEqualizer().setBandLevel(band_2000, (short) (0));
        } else if (data_values[4] < 16) {
            if (data_values[4] == 0) {
                equalizer.getEqualizer().setBandLevel(band_2000, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_2000, (short) (-(100) * (16 - data_values[4])));
            }
        } else if (data_values[4] > 16) {
            equalizer.getEqualizer().setBandLevel(band_2000, (short) ((100) * (data_values[4] - 16)));
        }


        if (data_values[5] == 16) {
            equalizer.getEqualizer().setBandLevel(band_5000, (short) (0));
        } else if (data_values[5] < 16) {
            if (data_values[5] == 0) {
                equalizer.getEqualizer().setBandLevel(band_5000, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_5000, (short) (-(100) * (16 - data_values[5])));
            }
        } else if (data_values[5] > 16) {
            equalizer.getEqualizer().setBandLevel(band_5000, (short) ((100) * (data_values[5] - 16)));
        }


        if (data_values[6] == 16) {
            equalizer.getEqualizer().setBandLevel(band_12500, (short) (0));
        } else if (data_values[6] < 16) {
            if (data_values[6] == 0) {
                equalizer.getEqualizer().setBandLevel(band_12500, (short) (-1500));
            } else {
                equalizer.getEqualizer().setBandLevel(band_12500, (short) (-(100) * (16 - data_values[6])));
            }
        } else if (data_values[6] > 16) {
            equalizer.getEqualizer().setBandLevel(band_12500, (short) ((100) * (data_values[6] - 16)));
        }


        // The virtualizer and bass boost strengths pass straight through. Both effects take a
        // strength from 0 to 1000.
        equalizer.getVirtualizer().setStrength((short) (data_values[7]));
        equalizer.getBassBoost().setStrength((short) (data_values[8]));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The loudness gain in slot 10 is passed as millibels, and only on Lollipop and later.
            equalizer.getLoudnessEnhancer().setTargetGain(data_values[10]);
        }

        // Reverb settings 0 to 6 select a preset. Any other value leaves the reverb preset as it
        // was.
        if (data_values[9] == 0) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_NONE);
        } else if (data_values[9] == 1) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_LARGEHALL);
        } else if (data_values[9] == 2) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_LARGEROOM);
        } else if (data_values[9] == 3) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);
        } else if (data_values[9] == 4) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);
        } else if (data_values[9] == 5) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_SMALLROOM);
        } else if (data_values[9] == 6) {
            equalizer.getPresetReverb().setPreset(PresetReverb.PRESET_PLATE);
        }
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public ArrayList<HashMap<String, String>> getQueue() {
        return queue;
    }

    /**
     * Sets up effects for the player's current audio session. With the in-app equalizer chosen, it
     * builds an EqualizerHelper and applies the saved values. Otherwise it announces the session
     * with ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION so an external effects app can attach. Any
     * failure, such as a released player, is swallowed.
     */
    public void initEqualizer() {

        // Releasing first sends the close announcement for the current session and frees the
        // previous helper, so each call starts without an old helper.
        releaseEqualizer();

        boolean pl = SharedPrefManager.isEqualizerSelected();

        try {
            if (pl) {
                equalizer = new EqualizerHelper(this.getApplicationContext(), mediaPlayer.getAudioSessionId(), true);
                applyEqualizer();
            } else {
                final Intent launchEqualizer = new Intent(
                        AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                launchEqualizer.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
                launchEqualizer.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                sendBroadcast(launchEqualizer);
            }
        } catch (Exception ignored) {
        }
    }

    // Service-Binding
    public class MusicBinder extends Binder {

    }

    /**
     * Wraps the base context with CalligraphyContextWrapper, the Calligraphy library's wrapper
     * that applies its custom fonts to views inflated through the context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Restores state and wires up the player, listeners and media session. The order matters:
     * mediaPlayer must exist before configurePlayer and initEqualizer use it, and
     * SharedPrefManager gets its context before initEqualizer asks it for isEqualizerSelected. The
     * session is built last, so transportControls come from a session that already has its
     * callback.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onEqualizerDefaultReset receive events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SharedPrefManager.setContext(getApplicationContext());
        queue = new ArrayList<>();
        unshuffledQueue = new ArrayList<>();
        database = new DBhelper(this.getApplicationContext()).getReadableDatabase();
        Random random;
        random = new Random();
        // A new player is made for every service instance, replacing any earlier static one.
        // configurePlayer then attaches this service's listeners before anything is prepared.
        mediaPlayer = new MediaPlayer();
        appContext = getApplicationContext();
        widgetProvider = new BeatboxWidgetProvider();
        configurePlayer();

        utilities = new Utilities();

        SharedPreferences preferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // The saved index, screen and purchase settings come back from settingfile. The queue
        // itself is read from the default preferences below.
        currentIndex = StringHelper.getInt(preferences, "currentSong", 0);
        scrollVibrate = StringHelper.getInt(preferences, "isScrollVibrate", 0);
        screenMode = StringHelper.getInt(preferences, "isScreen", 1);
        purchasedState = StringHelper.getInt(preferences, "isPurchased", 0);
        shakeSensitivity = preferences.getInt("shakeSensitivity", 10);
        // A missing currentPath is null, which String.valueOf turns into the text null;
        // setDataSource then fails and the catch ignores it. The source set here is not prepared,
        // and playCurrentSong resets the player before setting its own.
        String songData = String.valueOf(preferences.getString("currentPath", null));
        try {
            mediaPlayer.setDataSource(songData);
        } catch (Exception ignored) {
        }
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = mPrefs.getString("queuelist", null);
        String json2 = mPrefs.getString("unshuffledqueuelist", null);
        // Gson needs the full generic list type to rebuild the maps, and PlaylistTypeToken
        // supplies that Type.
        Type type = new PlaylistTypeToken(this).getType();
        // Gson returns null for a missing entry. On first run the empty lists created above are
        // kept.
        if (json2 != null) unshuffledQueue = gson.fromJson(json2, type);
        Integer isShuffle = preferences.getInt("isShuffle", 0);
        Integer isRepeat = mPrefs.getInt("isRepeat", 0);
        if (json != null) queue = gson.fromJson(json, type);
        // With shuffle off the queue and its unshuffled order are one list, as setQueue leaves them.
        if (isShuffle == 0) unshuffledQueue = queue;

        // AsyncTask.execute with a Runnable uses the default serial executor, so these three jobs
        // run off the main thread, one after another, in this order.
        AsyncTask.execute(new StoragePermissionRunnable(this));
        AsyncTask.execute(new LoadSongsRunnable(this));
        AsyncTask.execute(new CleanMissingSongsRunnable(this));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);
        headphoneReceiver = new HeadphoneIntentReceiver();
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug
        // state right after registration.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(headphoneReceiver, intentFilter);

        initEqualizer();

        // Used as the session's media button receiver component when the session is created below.
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);

        // Build and register the media session
        mediaSession = new MediaSessionCompat(this.getApplication(), "Beatbox Playback Service", mediaButtonReceiver, null);
        // The flags ask for media buttons and transport controls to be delivered to
        // sessionCallback, and setActive lets the session receive them.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(sessionCallback);
        mediaSession.setActive(true);


        transportControls = mediaSession.getController().getTransportControls();

    }

    /**
     * Dispatches the notification and widget commands by intent action. Everything, including a
     * null intent or a missing action, sits inside one catch, so an unknown command just falls
     * through to the phone listener setup.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        try {
            // A media button that the session's MediaButtonReceiver hands on goes to
            // sessionCallback.
            MediaButtonReceiver.handleIntent(mediaSession, intent);

            // The prev, play, next and stopforeground strings match the ones updateNotification
            // puts on its buttons.
            if (intent.getAction().equals("com.quadabex.music.player.action.startforeground")) {
                // Only a start from the widget plays right away: it prepares the saved current
                // song and posts the foreground notification. Other foreground starts do nothing
                // here.
                boolean fromWidget = intent.getExtras().getBoolean("KEY_START_FROM_WIDGET", false);

                if (fromWidget) {
                    playCurrentSong(this);
                    updateNotification(getApplicationContext());
                }
            } else if (intent.getAction().equals("com.quadabex.music.player.action.update")) {
                updateNotification(this.getApplicationContext());
            } else if (intent.getAction().equals("com.quadabex.music.player.action.prev")) {

                playPrevious(this.getApplicationContext());
            } else if (intent.getAction().equals("com.quadabex.music.player.action.play")) {
                try {
                    // After the last track finished without repeat, onCompletion reset the player,
                    // and a service just started has not prepared one. The current song is
                    // therefore prepared again instead of resumed.
                    if (atQueueEnd || !isTrackActive) {
                        playCurrentSong(getApplicationContext());
                    } else {
                        togglePlayback(true);
                    }
                } catch (IllegalStateException ignored) {
                }
            } else if (intent.getAction().equals("com.quadabex.music.player.action.next")) {
                playNext(this.getApplicationContext());
            } else if (intent.getAction().equals("com.quadabex.music.player.action.stopforeground")) {
                // The notification's close button sends this action. It removes the foreground
                // notification and asks the service to stop.
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception ignored) {
        }
        // Registered here rather than in onCreate and guarded by the null check, so repeated start
        // commands keep a single listener.
        if (phoneListener == null) {

            TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneListener = new PhoneListener();
            manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // START_REDELIVER_INTENT makes the system restart a killed service and deliver the last
        // start intent again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            // The shared player is stopped and released when the last client unbinds, unless a
            // track was prepared: playback then goes on, as in onTaskRemoved.
            if (!isTrackPrepared) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException ignored) {
        }
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }


    /**
     * Tears down the player, effects, receivers and session, and posts CloseAppAction on EventBus.
     * The widget update runs first in its own try, so its failure doesn't block the rest.
     */
    @Override
    public void onDestroy() {

        try {

            widgetProvider.updateWidget((getApplicationContext()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistered before the main try, so this step happens even when stopping the player
        // throws.
        sensorManager.unregisterListener(sensorListener);

        try {
            mediaPlayer.stop();
            mediaPlayer.release();

            releaseEqualizer();

            stopForeground(true);
            stopSelf();
            EventBus.getDefault().post(new CloseAppAction());
            isTrackActive = false;
            unregisterReceiver(headphoneReceiver);
            sensorManager.unregisterListener(sensorListener);

            Utilities.finishActivities();
            mediaSession.release();
        } catch (IllegalStateException ignored) {

            // If a step above throws IllegalStateException, this path repeats the foreground,
            // event, receiver and session cleanup. Unregistering the receiver has its own catch
            // here because it may already have run before the throw.
            stopForeground(true);
            stopSelf();
            isTrackActive = false;
            EventBus.getDefault().post(new CloseAppAction());
            isTrackActive = false;

            try {
                unregisterReceiver(headphoneReceiver);
            } catch (Exception ignored1) {
            }

            mediaSession.release();
        }
        // Runs on both paths, so no EventBus events arrive after destruction.
        EventBus.getDefault().unregister(this);
        // LISTEN_NONE removes the call state listener registered in onStartCommand.
        if (phoneListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    /**
     * Called when the user removes the app's task. With a prepared track, the service and playback
     * stay. Otherwise onDestroy is called directly for the teardown.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (!isTrackPrepared) {
            onDestroy();
        }
    }

    /**
     * Closes the session announcement that initEqualizer may have sent and releases the helper.
     * Each half has its own catch, so a missing helper or a released player doesn't block the
     * other half.
     */
    public final void releaseEqualizer() {
        try {
            final Intent DoNotLaunchEqualizer = new Intent(
                    AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            DoNotLaunchEqualizer.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
            DoNotLaunchEqualizer.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
            this.sendBroadcast(DoNotLaunchEqualizer);
        } catch (Exception ignored) {
        }
        try {
            equalizer.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns twelve slots, each filled by StringHelper.getInt from a settingfile key with the
     * default shown. applyEqualizer reads slots 0 to 10.
     */
    public int[] readEqualizerSettings(Context context) {
        int[] data_values = new int[12];

        SharedPreferences defaultSharedPrefs = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);

        data_values[0] = StringHelper.getInt(defaultSharedPrefs, "eq_50_hz", 16);
        data_values[1] = StringHelper.getInt(defaultSharedPrefs, "eq_130_hz", 16);
        data_values[2] = StringHelper.getInt(defaultSharedPrefs, "eq_320_hz", 16);
        data_values[3] = StringHelper.getInt(defaultSharedPrefs, "eq_800_hz", 16);
        data_values[4] = StringHelper.getInt(defaultSharedPrefs, "eq_2000_hz", 16);
        data_values[5] = StringHelper.getInt(defaultSharedPrefs, "eq_5000_hz", 16);
        data_values[6] = StringHelper.getInt(defaultSharedPrefs, "eq_12500_hz", 16);
        data_values[7] = StringHelper.getInt(defaultSharedPrefs, "eq_virtualizer", 0);
        data_values[8] = StringHelper.getInt(defaultSharedPrefs, "eq_bass_boost", 0);
        data_values[9] = StringHelper.getInt(defaultSharedPrefs, "eq_reverb", 0);
        data_values[10] = StringHelper.getInt(defaultSharedPrefs, "eq_loudness", 0);
        data_values[11] = StringHelper.getInt(defaultSharedPrefs, "eq_preset", 1);

        return data_values;
    }

    /**
     * Initialize the MediaPlayer instance, its listeners etc.
     */
    public void configurePlayer() {
        // reset returns the player to its idle state so it can be configured again.
        // PARTIAL_WAKE_LOCK keeps the CPU awake during playback and needs the WAKE_LOCK
        // permission. The three listeners route prepared, completion and error events to this
        // service.
        mediaPlayer.reset();

        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Advances one track and wraps past the end: with 5 songs, index 4 becomes 5 and then 0. An
     * empty queue leaves index 0, and playCurrentSong's lookup then fails inside its own catch.
     */
    public void playNext(Context c) {

        currentIndex = currentIndex + 1;

        try {
            if (currentIndex >= queue.size()) {
                currentIndex = 0;
            }
            playCurrentSong(c);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the previous track in queue, or restarts the current one after 3 seconds of playback.
     */
    public void playPrevious(Context c) {

        // Above 3000 ms of the player's position the same track restarts. Otherwise the index
        // steps back and wraps from 0 to the last entry, so with 5 songs index 0 becomes 4.
        if (mediaPlayer.getCurrentPosition() > 3000) {
            playCurrentSong(c);
        } else {
            --currentIndex;
            if (currentIndex < 0) {
                currentIndex = queue.size() - 1;
            }
            playCurrentSong(c);
        }

    }

    /**
     * Plays the queue entry at currentIndex from the start, but only if audio focus is granted;
     * otherwise nothing changes. With focus, it resets the player, updates the library screen,
     * records the play in the background, then sets the data source and prepares. This method
     * never calls start itself.
     */
    public void playCurrentSong(Context c) {
        playbackStopped = false;

        try {
            audioManager = (AudioManager) appContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // Request audio focus for playback
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // reset is needed because setDataSource is only allowed on an idle player.
                mediaPlayer.reset();

                try {
                    isTrackActive = true;
                    headsetPlugged = true;
                    atQueueEnd = false;
                } catch (Exception ignored) {
                }
                try {
                    // LibraryActivity's static views can be null when that screen doesn't exist.
                    // Each UI touch has its own catch, so the track still loads.
                    LibraryActivity.fab.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    LibraryActivity.currentTitleText.setVisibility(View.VISIBLE);
                    LibraryActivity.currentTitleText.setText(getTitle());
                    LibraryActivity.artistText.setVisibility(View.VISIBLE);
                    LibraryActivity.artistText.setText(getArtistName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The path handed to UpdateDB is the track about to be prepared. UpdateDB records
                // it in the database and saves the index, path and a played flag in settingfile.
                String temp = queue.get(currentIndex)
                        .get("songPath");

                // Asynchronous task which updates song count in database
                new UpdateDB(appContext).execute(temp);

                try {
                    mediaPlayer.setDataSource(queue.get(currentIndex).get("songPath"));
                    // prepare blocks until the track is ready. updateMediaSession runs after it so
                    // the player can report the duration.
                    mediaPlayer.prepare();
                    updateMediaSession(appContext);
                    isTrackPrepared = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posting to the main looper runs the error runnable on the UI thread,
                    // whichever thread called this. The player stays unprepared, and
                    // playbackStopped records that nothing plays.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.post(new ErrorToastRunnable(this));
                    playbackStopped = true;
                }

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Deletes songListRecord rows whose songpath no longer exists on storage. Each row has its own
     * catch, so one bad path doesn't end the scan, and the cursor is closed after the loop.
     */
    public void removeMissingSongs(Context context) {

        Cursor cursor = database.rawQuery("SELECT * FROM songListRecord", null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {

                    try {
                        int songPathIndex = cursor.getColumnIndex("songpath");

                        String tempPath = cursor.getString(songPathIndex);
                        File file = new File(tempPath);
                        if (!file.exists()) {

                            // The path is bound as an argument, so quotes in file names don't
                            // break the statement.
                            String query = "delete from songListRecord WHERE songpath = ?";
                            database.execSQL(query, new String[]{String.valueOf((tempPath))});
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

    }

    /**
     * The service, the requested length and 1000L go to PlayButtonTimer. start() on a
     * CountDownTimer returns the timer itself, which is kept in the static countDownTimer.
     */
    public void startSleepTimer(int milliSecond, Context context) {
        countDownTimer = new PlayButtonTimer(this, milliSecond, 1000L).start();

    }

    /**
     * Called when media player is done preparing.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        // Starts the prepared track, then refreshes every view of the current song: the
        // notification, the widget, each now-playing layout whose active flag is set, and EventBus
        // subscribers through PlaybackAction.Play, which carries the track path.
        player.setOnCompletionListener(this);
        player.start();
        player.getDuration();
        updateNotification(this.getApplicationContext());
        widgetProvider.updateWidget((getApplicationContext()), false);
        if (ScreenLayout1.active) {
            updateScreenLayout1(getApplicationContext());
        }
        if (ScreenLayout2.active) {
            updateScreenLayout2(getApplicationContext());
        }
        if (ScreenLayout3.active) {
            updateScreenLayout3(getApplicationContext());
        }
        if (ScreenLayout4.active) {
            updateScreenLayout4(getApplicationContext());
        }
        if (ScreenLayout5.active) {
            updateScreenLayout5(getApplicationContext());
        }
        EventBus.getDefault().post(new PlaybackAction.Play(getPath()));

    }

    /**
     * Chooses what follows a finished track from the isRepeat setting in settingfile: 1 replays
     * the same index, 2 advances with wrap-around, and 0 advances unless this was the last entry.
     * With 5 songs and repeat 0, index 4 stops and sets atQueueEnd, while index 2 moves to 3.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        // check for repeat mode flag
        if (mediaPlayer.getCurrentPosition() > 0) {
            player.reset();
            SharedPreferences mPrefs = this.getApplicationContext().getSharedPreferences("settingfile", MODE_PRIVATE);
            Integer isRepeatFlag = mPrefs.getInt("isRepeat", 0);
            if (isRepeatFlag.equals(1)) {
                // repeat the current song
                playCurrentSong(this.getApplicationContext());
            } else if (isRepeatFlag.equals(2)) {
                // repeat all enabled
                playNext(this.getApplicationContext());
            } else if (isRepeatFlag.equals(0)) {
                // no repeat option selected
                if ((currentIndex + 1) == queue.size()) {
                    playbackStopped = true;
                    atQueueEnd = true;
                } else {
                    playNext(this.getApplicationContext());
                }
            }
        }


        // The refresh runs on every completion, including the end-of-queue stop, so the
        // notification, widget and active layouts match whatever state the branch above left.
        updateNotification(this.getApplicationContext());

        utilities.refreshWidget(getApplicationContext());
        if (ScreenLayout1.active) {
            updateScreenLayout1(this.getApplicationContext());
        }

        if (ScreenLayout2.active) {
            updateScreenLayout2(this.getApplicationContext());
        }
        if (ScreenLayout3.active) {
            updateScreenLayout3(this.getApplicationContext());
        }
        if (ScreenLayout4.active) {
            updateScreenLayout4(this.getApplicationContext());
        }
        if (ScreenLayout5.active) {
            updateScreenLayout5(this.getApplicationContext());
        }
    }

    /**
     * Resets the failed player and moves on to the next track. Returning true marks the error as
     * handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        playNext(this.getApplicationContext());
        return true;
    }

    /**
     * Records a play off the main thread. It saves the path, index and a played flag in
     * settingfile, bumps a running recentSong counter and stamps it on the song's row, and adds
     * one to the row's most count.
     */
    public class UpdateDB extends AsyncTask<String, String, String> {

        public Context context;

        public UpdateDB(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(String... strings) {

            String filePath = strings[0];
            SharedPreferences preferences = context.getSharedPreferences("settingfile", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The saved path and index come from queue and currentIndex as they are when this
            // runs. The path argument only drives the two database updates.
            editor.putString("currentPath", queue.get(currentIndex).get("songPath"));
            editor.putInt("currentSong", currentIndex);
            editor.putInt("isPlayed", 1);
            editor.apply();
            // Update the counter for recently played screen
            Integer count = preferences.getInt("recentSong", 0) + 1;
            editor.putInt("recentSong", count);
            editor.apply();
            // Update the recent column with the latest song in our database
            database.execSQL(StringHelper.concat("UPDATE songListRecord SET recent = '", count, "' WHERE songpath = ?"), new String[]{String.valueOf((filePath))});
            // increase most count for each song played
            database.execSQL("UPDATE songListRecord SET most = most + 1 WHERE songpath = ?", new String[]{String.valueOf((filePath))});
            return null;
        }
    }

    /**
     * Pauses playback when headphones go away, if the isPause setting in settingfile is 1. Only
     * the first active now-playing layout gets its button switched to play, because the checks
     * form an else-if chain.
     */
    private class HeadphoneIntentReceiver extends BroadcastReceiver {

        public HeadphoneIntentReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 0 for unplugged and 1 for plugged. A missing extra reads as
                // -1 and changes nothing.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        //Headset is unplugged
                        Integer isPauseInterrupt = getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("isPause", 0);
                        // Pausing needs all three conditions: a headset seen as plugged, isPause
                        // at 1 and a playing player. headsetPlugged is cleared afterwards even
                        // when nothing was paused, so a repeated unplug broadcast does nothing.
                        if (headsetPlugged && isPauseInterrupt == 1 && isPlaying()) {
                            mediaPlayer.pause();
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                            } else if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                            } else if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                            } else if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            } else if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                            updateNotification(getApplicationContext());
                        }
                        headsetPlugged = false;
                        break;
                    case 1:
                        //Headset is plugged
                        headsetPlugged = true;
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    && getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("isPause", 0) == 1
                    && isPlaying()) {

                // Bluetooth headphones disconnected
                mediaPlayer.pause();
                // Any Bluetooth device disconnect reaches this branch, not only audio devices, as
                // long as isPause is 1 and music is playing. No headsetPlugged check applies here.
                if (ScreenLayout1.active) {
                    ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                } else if (ScreenLayout2.active) {
                    ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                } else if (ScreenLayout3.active) {
                    ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                } else if (ScreenLayout4.active) {
                    ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                } else if (ScreenLayout5.active) {
                    ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                }
                updateNotification(getApplicationContext());
            }
        }
    }

    /**
     * Resumes the prepared player after asking for lasting audio focus. When focus is refused
     * nothing happens. Starting an unprepared player throws IllegalStateException, which is
     * printed and dropped.
     */
    public void requestFocusAndStart(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Request permanent audio focus on the music stream
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Builds the collapsed and expanded notification layouts for the current track and posts them
     * as the foreground notification. Album art comes from the file's embedded picture, with the
     * default art used when the picture is missing, unreadable or too large to decode.
     */
    public void updateNotification(Context context) {

        statusViews = new RemoteViews(context.getPackageName(), R.layout.status_bar);
        expandedStatusViews = new RemoteViews(context.getPackageName(), R.layout.status_bar_expanded);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                try {
                    // getEmbeddedPicture is called again for each decode. The earlier inputData
                    // only decides whether to try.
                    expandedStatusViews.setImageViewBitmap(R.id.status_bar_album_art, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                    statusViews.setImageViewBitmap(R.id.status_bar_album_art, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));

                } catch (Exception e) {
                    statusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
                    expandedStatusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
                    e.printStackTrace();

                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so a huge picture needs this
                    // separate catch.
                    statusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
                    expandedStatusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
                    e.printStackTrace();
                }

            } else {
                statusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
                expandedStatusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
            }
        } catch (Exception e) {
            // Reached when the path can't be opened, including the empty path from an empty queue.
            statusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
            expandedStatusViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(context));
        }


        try {
            // The retriever holds native resources, so it is released once the art has been read.
            mmr.release();
        } catch (Exception ignored) {
        }

        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LibraryActivity when the
        // notification is tapped.
        activityIntent = new Intent(context, LibraryActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this intent and refreshes its extras on
        // each rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        // All four service intents share request code 0 but differ in action, which counts in
        // Intent equality, so each gets its own PendingIntent. onStartCommand dispatches on these
        // actions.
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.quadabex.music.player.action.prev");
        PendingIntent previous = PendingIntent.getService(context, 0, intent, 0);

        intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.quadabex.music.player.action.play");
        PendingIntent play = PendingIntent.getService(context, 0, intent, 0);

        intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.quadabex.music.player.action.next");
        PendingIntent next = PendingIntent.getService(context, 0, intent, 0);

        intent = new Intent(context, PlaybackService.class);
        intent.setAction("com.quadabex.music.player.action.stopforeground");
        PendingIntent close = PendingIntent.getService(context, 0, intent, 0);


        statusViews.setOnClickPendingIntent(R.id.status_bar_play, play);
        expandedStatusViews.setOnClickPendingIntent(R.id.status_bar_play, play);

        statusViews.setOnClickPendingIntent(R.id.status_bar_next, next);
        expandedStatusViews.setOnClickPendingIntent(R.id.status_bar_next, next);

        statusViews.setOnClickPendingIntent(R.id.status_bar_prev, previous);
        expandedStatusViews.setOnClickPendingIntent(R.id.status_bar_prev, previous);

        // The collapse button sends the stopforeground action, which stops the service.
        statusViews.setOnClickPendingIntent(R.id.status_bar_collapse, close);
        expandedStatusViews.setOnClickPendingIntent(R.id.status_bar_collapse, close);

        // The play button's icon reflects the state when the notification is built: pause while
        // playing, play otherwise.
        if (isPlaying()) {
            statusViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_pause_notification);
            expandedStatusViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_pause_notification);
        } else {
            statusViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_play_notification);
            expandedStatusViews.setImageViewResource(R.id.status_bar_play, R.drawable.btn_play_notification);
        }

        statusViews.setTextViewText(R.id.status_bar_track_name, getTitle());
        expandedStatusViews.setTextViewText(R.id.status_bar_track_name, getTitle());

        statusViews.setTextViewText(R.id.status_bar_artist_name, getArtistName());
        expandedStatusViews.setTextViewText(R.id.status_bar_artist_name, getArtistName());

        // Only the expanded layout shows the album name.
        expandedStatusViews.setTextViewText(R.id.status_bar_album_name, getAlbumName());

        // The channel id is passed to the builder. The contentView, bigContentView, flags, icon
        // and contentIntent fields are then set directly on the built Notification.
        status = new NotificationCompat.Builder(context, "com.quadabex.playback.service").build();
        status.contentView = statusViews;
        status.bigContentView = expandedStatusViews;
        // Assigning instead of OR-ing leaves FLAG_ONGOING_EVENT as the only flag, which marks the
        // notification ongoing so the user can't clear it.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.ic_music_note_white_36dp;
        status.contentIntent = pendingIntent;

        try {
            // Reusing id 101 replaces the previous notification instead of adding another, and
            // every rebuild puts the service in the foreground again.
            startForeground(101, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing an idle or unprepared player throws IllegalStateException, which is ignored.
     */
    public void pausePlayback() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException ignored) {

        }

    }

    /**
     * With flag true, switches between pause and a focus-checked resume; with false, it only
     * refreshes. Either way, the notification, the widget and the first active layout's button
     * then follow the player's actual state, so a refused focus request still shows play.
     */
    public final void togglePlayback(boolean flag) {

        if (flag) {
            if (isPlaying()) {
                pausePlayback();
            } else {
                requestFocusAndStart(getApplicationContext());
            }
        }

        updateNotification(this.getApplicationContext());
        widgetProvider.updateWidget((getApplicationContext()), false);
        if (!mediaPlayer.isPlaying()) {
            if (ScreenLayout1.active) {
                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
            } else if (ScreenLayout2.active) {
                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
            } else if (ScreenLayout3.active) {
                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
            } else if (ScreenLayout4.active) {
                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
            } else if (ScreenLayout5.active) {
                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
            }
        } else {
            if (ScreenLayout1.active) {
                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);
            } else if (ScreenLayout2.active) {
                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);
            } else if (ScreenLayout3.active) {
                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);
            } else if (ScreenLayout4.active) {
                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
            } else if (ScreenLayout5.active) {
                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
            }
        }

    }

    /**
     * Publishes the current track's artist, album, title, duration and art to the media session,
     * then a playback state that allows stop, pause, play, skip and seek. setDataSource has no
     * catch here, so a path the retriever rejects throws to the caller.
     */
    public void updateMediaSession(Context context) {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getPath());

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtistName());
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbumName());
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTitle());

        try {
            // A failing getDuration only leaves the duration key out.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A track without an embedded picture makes new ByteArrayInputStream(null) throw
            // NullPointerException, which leads to the default art.
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.
                    decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
        } catch (Exception s) {
            s.printStackTrace();
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    Constants.getDefaultAlbumArt(context));
        }

        try {
            mmr.release();
        } catch (Exception ignored) {
        }

        mediaSession.setMetadata(metadataBuilder.build());

        // Called before playback starts, so a player that is not yet playing is reported as playing
        PlaybackStateCompat state = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(!mediaPlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        mediaPlayer.getCurrentPosition(), 1.0F).build();

        mediaSession.setPlaybackState(state);
    }

    /**
     * Pauses for ringing or answered calls and resumes after the call ends, but only playback that
     * this listener paused. Unlike the headset receiver, it updates every active now-playing
     * layout's button, each in its own if.
     */
    class PhoneListener extends PhoneStateListener {

        public PhoneListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        // The flag is set before pausing so the idle branch knows to resume. A
                        // call that rings and is then answered keeps it set, because the second
                        // state finds nothing playing.
                        setPausedByCall(PlaybackService.this, true);
                        mediaPlayer.pause();
                        updateNotification(getApplicationContext());
                        // The state is read again after the pause, so the buttons show what the
                        // player reports instead of assuming it paused.
                        if (mediaPlayer.isPlaying()) {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // A call that arrives while music is already paused leaves pausedByCall false, so
                // nothing resumes.
                if (isPausedByCall(PlaybackService.this)) {

                    requestFocusAndStart(getApplicationContext());
                    // The flag is cleared even if focus was refused and playback stayed paused.
                    setPausedByCall(PlaybackService.this, false);
                    updateNotification(getApplicationContext());
                    try {
                        if (mediaPlayer.isPlaying()) {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while reading the player state falls back to showing play on
                        // every active layout.
                        if (ScreenLayout1.active) {
                            ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (ScreenLayout2.active) {
                            ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (ScreenLayout3.active) {
                            ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                        }
                        if (ScreenLayout4.active) {
                            ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                        }
                        if (ScreenLayout5.active) {
                            ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                        }
                    }
                }
            } else {
                try {
                    // The else branch also receives other state values, but it acts only on
                    // OFFHOOK with music playing.
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK && mediaPlayer.isPlaying()) {
                        setPausedByCall(PlaybackService.this, true);
                        mediaPlayer.pause();
                        updateNotification(getApplicationContext());
                        if (mediaPlayer.isPlaying()) {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);
                            }
                        } else {
                            if (ScreenLayout1.active) {
                                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout2.active) {
                                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout3.active) {
                                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                            }
                            if (ScreenLayout4.active) {
                                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                            if (ScreenLayout5.active) {
                                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    // Equalizer
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerDefaultReset(EqualizerAction.ResetDefaultEqualizer event) {
        // Runs on the main thread for EqualizerAction.ResetDefaultEqualizer and rebuilds the
        // effects. The helper is released and, if the in-app equalizer is chosen, created again
        // with freshly read settings.
        initEqualizer();
    }

    /**
     * Reads an album's cover by appending the album id to the MediaStore albumart content URI. It
     * returns null when there is no cover or anything fails, and closes the descriptor after
     * decoding.
     */
    public Bitmap getAlbumArt(Long albumid) {
        Bitmap bm = null;
        try {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);

            ParcelFileDescriptor pfd = getApplicationContext().getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception ignored) {
        }
        return bm;
    }

    /**
     * Fills songListRecord from MediaStore in two passes: first the members of every genre, stored
     * with their genre name, then every audio file, stored with genre <Unknown>. Inserts that
     * break a table constraint are skipped, so if one rejects a song's second insert, the
     * genre-pass row keeps its genre. isSavedList is set to 1 at the end.
     */
    public void loadSongsFromMediaStore() {
        String[] genreProjection = { MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};
        final Cursor genreCursor = getApplicationContext().getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreProjection, null, null, null);

        if (genreCursor != null) {
            if (genreCursor.moveToFirst()) {
                do {
                    final int genreColumnIdx = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);

                    final String id = genreCursor
                            .getString(genreCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
                    // Each genre id gives a members URI that lists the audio files tagged with
                    // that genre.
                    final Uri genreUri = MediaStore.Audio.Genres.Members
                            .getContentUri("external", Long.parseLong(id));

                    final Cursor genreMembersCursor = getApplicationContext().getContentResolver().query(genreUri,
                            null, null, null, null);
                    if (genreMembersCursor.moveToFirst()) {
                        // Column indexes are looked up once per genre. getColumnIndex returns -1
                        // for a column the cursor lacks.
                        final int songTitleIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                        final int songIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.Media._ID);
                        final int songArtistIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                        final int songAlbumIdIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                        final int songPathIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA);
                        final int songAlbumKeyIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY);
                        final int songAlbumIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                        final int songDateIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);
                        final int songTimeIdx = genreMembersCursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                        do {
                            final long songId = genreMembersCursor
                                    .getLong(songIdx);

                            final String songTitle = genreMembersCursor
                                    .getString(songTitleIdx);

                            String songArtist = genreMembersCursor
                                    .getString(songArtistIdx);
                            // String.equals(null) is false for any string, so a non-null artist is
                            // kept. A null artist makes the call throw NullPointerException, and
                            // the catch stores <unknown>.
                            try {
                                if (songArtist.equals(null)) {
                                    songArtist = "<unknown>";
                                }
                            } catch (Exception ignored) {
                                songArtist = "<unknown>";
                            }
                            final long songAlbumId = genreMembersCursor
                                    .getLong(songAlbumIdIdx);
                            String songPath = genreMembersCursor
                                    .getString(songPathIdx);
                            String songAlbumKey = genreMembersCursor
                                    .getString(songAlbumKeyIdx);
                            String songAlbum = genreMembersCursor
                                    .getString(songAlbumIdx);
                            // The genre name comes from the outer cursor, which still points at
                            // the genre whose members are being read.
                            String songGenre = genreCursor.getString(genreColumnIdx);
                            long songDate = genreMembersCursor.getLong(songDateIdx);
                            long songTime = genreMembersCursor.getLong(songTimeIdx);
                            ContentValues cv = new ContentValues();

                            cv.put("songtitle", songTitle);
                            cv.put("songartist", songArtist);
                            cv.put("songpath", songPath);
                            cv.put("songalbum", songAlbum);
                            cv.put("songgenres", songGenre);
                            cv.put("date", songDate);
                            cv.put("songtime", songTime);
                            cv.put("most", 0);
                            cv.put("recent", 0);
                            cv.put("songaudioid", songId);

                            // insertOrThrow reports a constraint violation as
                            // SQLiteConstraintException, and the catch drops that row. Other SQL
                            // failures are not caught here.
                            try {
                                database.insertOrThrow("songListRecord", null, cv);
                            } catch (SQLiteConstraintException ignored) {
                            }

                        } while (genreMembersCursor.moveToNext());
                    }
                    genreMembersCursor.close();

                } while (genreCursor.moveToNext());
            }
            if (genreCursor != null) {
                genreCursor.close();
            }
        }


        // Second pass over all audio files, including those without a genre. The missing-artist
        // label here is Unknown, unlike <unknown> in the genre pass.
        final Cursor cur3 = getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        if (cur3 != null) {
            if (cur3.moveToFirst()) {
                final int songTitleIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                final int songIdx = cur3
                        .getColumnIndex(MediaStore.Audio.Media._ID);
                final int songArtistIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                final int songAlbumIdIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                final int songPathIdx = cur3
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                final int songAlbumKeyIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY);
                final int songAlbumIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                final int songArtIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART);
                final int songDateIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);
                final int songTimeIdx = cur3
                        .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                do {
                    final long songId = cur3
                            .getLong(songIdx);

                    String songTitle = cur3
                            .getString(songTitleIdx);

                    String songArtist = cur3
                            .getString(songArtistIdx);
                    try {
                        if (songArtist.equals(null)) {
                            songArtist = "Unknown";
                        }
                    } catch (Exception ignored) {
                        songArtist = "Unknown";
                    }
                    final long songAlbumId = cur3
                            .getLong(songAlbumIdIdx);
                    String songPath = cur3
                            .getString(songPathIdx);
                    String songAlbumKey = cur3
                            .getString(songAlbumKeyIdx);
                    String songAlbum = cur3
                            .getString(songAlbumIdx);
                    long songDate = cur3.getLong(songDateIdx);
                    long songTime = cur3.getLong(songTimeIdx);
                    ContentValues cv = new ContentValues();

                    cv.put("songtitle", songTitle);
                    cv.put("songartist", songArtist);
                    cv.put("songpath", songPath);
                    cv.put("songalbum", songAlbum);
                    cv.put("date", songDate);
                    cv.put("most", 0);
                    cv.put("recent", 0);
                    cv.put("songgenres", "<Unknown>");
                    cv.put("songtime", songTime);
                    cv.put("songaudioid", songId);
                    try {
                        database.insertOrThrow("songListRecord", null, cv);
                    } catch (SQLiteConstraintException ignored) {
                    }

                } while (cur3.moveToNext());
            }
        }
        // cur3 is null when the query returned nothing, so closing it has its own catch.
        try {
            cur3.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences mPrefs = this.getApplicationContext().getSharedPreferences("settingfile", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt("isSavedList", 1);
        prefsEditor.apply();

    }

    /**
     * Refreshes now-playing layout 1 for the current track: title, artist and play button first,
     * then an album art fade. The fade-out waits 300 ms and runs 500 ms, so it ends 800 ms after
     * it starts. Its listener receives the fade-in, and the fade-in's listener receives the
     * retriever, which this method does not release.
     */
    public void updateScreenLayout1(Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        try {
            ScreenLayout1.artistLabel.setText(" ");
            ScreenLayout1.titleLabel.setText(getTitle());
            ScreenLayout1.artistLabel.setText(getArtistName());

            if (mediaPlayer.isPlaying()) {
                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);

            } else {
                ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }

        // Each of the three branches below builds the same pair of fades. They differ only in the
        // listener given to the fade-in: one for embedded art, one for a file with no picture, one
        // for a file that can't be read.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                // The blurred art is stored in backgroundDrawable before any animation starts.
                Bitmap frame = BlurBuilder.blurBitmap(context, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                backgroundDrawable = new BitmapDrawable(this.getResources(), frame);

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener(this, mmr));

                ScreenLayout1.album_art.startAnimation(fadeOutAnimation);

            } else {

                int id;
                Random rand = new Random();
                // rand.nextInt(length) gives an index from 0 to length - 1, so any entry of
                // backgroundResIds can be picked.
                id = ScreenLayout1.backgroundResIds[rand.nextInt(ScreenLayout1.backgroundResIds.length)];

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);

                // Animation listener to update the album art
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener2(this, mmr));
                ScreenLayout1.album_art.startAnimation(fadeOutAnimation);

            }
        } catch (Exception s) {
            // Reached when the file can't be opened, for example the empty path of an empty queue.
            int id;
            Random rand = new Random();
            id = ScreenLayout1.backgroundResIds[rand.nextInt(ScreenLayout1.backgroundResIds.length)];

            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setStartOffset(300);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new StartFadeInListener(this, fadeInAnimation));

            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(500);

            // Animation listener to update the album art
            fadeInAnimation.setAnimationListener(new PlaybackAlbumArtAnimationListener(this, mmr));
            ScreenLayout1.album_art.startAnimation(fadeOutAnimation);

        }
    }

    /**
     * Same flow as updateScreenLayout1 for layout 2, with its own listeners. In the
     * unreadable-file path, the fade-in listener gets the random resource id instead of the
     * retriever, and the player background also cross-fades to a blurred image.
     */
    public void updateScreenLayout2(Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        Toast.makeText(getApplicationContext(), "Called change 2", Toast.LENGTH_SHORT);
        try {
            ScreenLayout2.songArtistView.setText(" ");
            ScreenLayout2.songTitleView.setText(getTitle());
            ScreenLayout2.songArtistView.setText(getArtistName());

            if (mediaPlayer.isPlaying()) {
                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);

            } else {
                ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                Bitmap frame = BlurBuilder.blurBitmap(context, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                backgroundDrawable = new BitmapDrawable(this.getResources(), frame);

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener4(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener3(this, mmr));

                ScreenLayout2.album_art.startAnimation(fadeOutAnimation);

            } else {

                int id;
                Random rand = new Random();
                id = ScreenLayout2.backgroundResIds[rand.nextInt(ScreenLayout2.backgroundResIds.length)];

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener4(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);

                // Animation listener to update the album art
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener4(this, mmr));
                ScreenLayout2.album_art.startAnimation(fadeOutAnimation);

            }
        } catch (Exception s) {
            int id;
            Random rand = new Random();
            id = ScreenLayout2.backgroundResIds[rand.nextInt(ScreenLayout2.backgroundResIds.length)];

            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setStartOffset(300);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new StartFadeInListener4(this, fadeInAnimation));

            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(500);

            // Animation listener to update the album art
            fadeInAnimation.setAnimationListener(new ApplyFallbackArtListener(this, id));
            ScreenLayout2.album_art.startAnimation(fadeOutAnimation);

            // The random resource is decoded and blurred with applyBlur. If decoding gives null,
            // applyBlur returns null and the drawable holds no bitmap.
            Bitmap frame = BitmapFactory.decodeResource(getResources(), id);
            Bitmap blurredBitmap = applyBlur(frame);
            backgroundDrawable = new BitmapDrawable(this.getResources(), blurredBitmap);
            Drawable[] layers = new Drawable[2];

            layers[0] = ScreenLayout2.playerBackgroundView.getDrawable();
            // If the view already shows a transition, its top layer becomes the starting image, so
            // transitions don't nest on repeated calls.
            if (layers[0] instanceof TransitionDrawable) {
                TransitionDrawable previous = (TransitionDrawable) layers[0];
                layers[0] = previous.getDrawable(previous.getNumberOfLayers() - 1);
            }
            layers[1] = backgroundDrawable;

            // The view may have no drawable yet. An empty BitmapDrawable then gives the transition
            // two non-null layers.
            if (layers[0] == null) {
                layers[0] = new BitmapDrawable();
            }

            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            ScreenLayout2.playerBackgroundView.setImageDrawable(transitionDrawable);

            // The cross-fade from the old background to the new one lasts 5000 ms.
            transitionDrawable.startTransition(5000);

        }
    }

    /**
     * Same flow as updateScreenLayout1 for layout 3, with fallback images from
     * backgroundResources. In the unreadable-file path, the fade-in listener gets the resource id
     * instead of the retriever.
     */
    public void updateScreenLayout3(Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        Toast.makeText(getApplicationContext(), "Called change 2", Toast.LENGTH_SHORT);
        try {
            ScreenLayout3.songArtistView.setText(" ");
            ScreenLayout3.songTitleView.setText(getTitle());
            ScreenLayout3.songArtistView.setText(getArtistName());

            if (mediaPlayer.isPlaying()) {
                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);

            } else {
                ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                Bitmap frame = BlurBuilder.blurBitmap(context, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                backgroundDrawable = new BitmapDrawable(this.getResources(), frame);

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener7(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setAnimationListener(new AlbumArtAnimationListener4(this, mmr));

                ScreenLayout3.album_art.startAnimation(fadeOutAnimation);

            } else {

                int id;
                Random rand = new Random();
                id = ScreenLayout3.backgroundResources[rand.nextInt(ScreenLayout2.backgroundResIds.length)];

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener7(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);

                // Animation listener to update the album art
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener6(this, mmr));
                ScreenLayout3.album_art.startAnimation(fadeOutAnimation);

            }
        } catch (Exception s) {
            int id;
            Random rand = new Random();
            id = ScreenLayout3.backgroundResources[rand.nextInt(ScreenLayout3.backgroundResources.length)];

            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setStartOffset(300);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new StartFadeInListener7(this, fadeInAnimation));

            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(500);

            // Animation listener to update the album art
            fadeInAnimation.setAnimationListener(new ApplyFallbackArtListener2(this, id));
            ScreenLayout3.album_art.startAnimation(fadeOutAnimation);


        }
    }

    /**
     * Same flow as updateScreenLayout1 for layout 4, with the Material play and pause icons on its
     * button. The no-picture and unreadable-file branches hand the retriever to the same kind of
     * fade-in listener.
     */
    public void updateScreenLayout4(final Context context) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE).edit();
        try {
            ScreenLayout4.songArtistLabel.setText(" ");
            ScreenLayout4.songTitleLabel.setText(getTitle());
            ScreenLayout4.songArtistLabel.setText(getArtistName());

            if (mediaPlayer.isPlaying()) {
                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);

            } else {
                ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            final byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                Bitmap frame = blurBuilder.blurBitmap(context, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                backgroundDrawable = new BitmapDrawable(this.getResources(), frame);

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new RestartAnimationListener(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setAnimationListener(new AlbumArtAnimationListener2(this, mmr));

                ScreenLayout4.album_art.startAnimation(fadeOutAnimation);

            } else {

                int id;
                Random rand = new Random();
                id = ScreenLayout4.backgroundResources[rand.nextInt(ScreenLayout4.backgroundResources.length)];

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new RestartAnimationListener(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);

                // Animation listener to update the album art
                fadeInAnimation.setAnimationListener(new AlbumArtAnimationListener3(this, mmr));
                ScreenLayout4.album_art.startAnimation(fadeOutAnimation);

            }
        } catch (Exception s) {

            int id;
            Random rand = new Random();
            id = ScreenLayout4.backgroundResources[rand.nextInt(ScreenLayout4.backgroundResources.length)];

            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setStartOffset(300);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new RestartAnimationListener(this, fadeInAnimation));

            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(500);

            // Animation listener to update the album art
            fadeInAnimation.setAnimationListener(new AlbumArtAnimationListener3(this, mmr));
            ScreenLayout4.album_art.startAnimation(fadeOutAnimation);

        }
    }

    /**
     * Same flow as updateScreenLayout1 for layout 5. Its no-picture and unreadable-file branches
     * both hand the retriever to the same kind of fade-in listener.
     */
    public void updateScreenLayout5(Context context) {

        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        try {
            ScreenLayout5.songArtistView.setText(" ");
            ScreenLayout5.songTitleView.setText(getTitle());
            ScreenLayout5.songArtistView.setText(getArtistName());

            if (mediaPlayer.isPlaying()) {
                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_pause_white_36px);

            } else {
                ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
            ignored.printStackTrace();
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(getPath());
            byte[] inputData = mmr.getEmbeddedPicture();

            if (inputData != null) {
                Bitmap frame = blurBuilder.blurBitmap(context, BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture())));
                backgroundDrawable = new BitmapDrawable(this.getResources(), frame);

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener12(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener7(this, mmr));

                ScreenLayout5.album_art.startAnimation(fadeOutAnimation);

            } else {

                int id;
                Random rand = new Random();
                id = ScreenLayout5.backgroundResIds[rand.nextInt(ScreenLayout5.backgroundResIds.length)];

                Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

                fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
                fadeOutAnimation.setStartOffset(300);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new StartFadeInListener12(this, fadeInAnimation));

                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(0);
                fadeInAnimation.setDuration(500);

                // Animation listener to update the album art
                fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener8(this, mmr));
                ScreenLayout5.album_art.startAnimation(fadeOutAnimation);

            }
        } catch (Exception s) {

            int id;
            Random rand = new Random();
            id = ScreenLayout5.backgroundResIds[rand.nextInt(ScreenLayout5.backgroundResIds.length)];

            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);

            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setStartOffset(300);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new StartFadeInListener12(this, fadeInAnimation));

            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(500);

            // Animation listener to update the album art
            fadeInAnimation.setAnimationListener(new PlaybackAlbumArtListener8(this, mmr));
            ScreenLayout5.album_art.startAnimation(fadeOutAnimation);

        }
    }

    /**
     * Setters for the instance fields. Each returns the value it stored, so a caller can assign
     * the value and use it in one expression.
     */
    public static Integer setShakeSensitivity(PlaybackService service, Integer sensitivity) {
        service.shakeSensitivity = sensitivity;
        return sensitivity;
    }

    public static float setShakeY(PlaybackService service, float value) {
        service.shakeY = value;
        return value;
    }

    public static float setShakeX(PlaybackService service, float value) {
        service.shakeX = value;
        return value;
    }

    /**
     * Blurs a copy of the image with RenderScript's intrinsic blur and returns it, or returns null
     * for a null image. A new RenderScript context is created and destroyed on every call.
     */
    public Bitmap applyBlur(Bitmap image) {

        if (image == null) {
            return null;
        }

        Bitmap blurredBitmap = Bitmap.createBitmap(image);

        RenderScript renderScript = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(renderScript, image);
        Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);
        // U8_4 is the four-byte-per-pixel element that matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur blurCore = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blurCore.setRadius(25f);
        blurCore.setInput(input);
        blurCore.forEach(output);

        // The result is copied back from the output allocation before the allocations are
        // destroyed.
        output.copyTo(blurredBitmap);

        input.destroy();
        output.destroy();
        blurCore.destroy();
        renderScript.destroy();

        return blurredBitmap;

    }

    public static float setShakeZ(PlaybackService service, float value) {
        service.shakeZ = value;
        return value;
    }

    public static boolean setPausedByCall(PlaybackService service, boolean paused) {
        service.pausedByCall = paused;
        return paused;
    }

    /**
     * Replaces the queue with list and saves both queue and unshuffledQueue as JSON in the default
     * preferences. isShuffledList is read once and then reset, so a caller passing a shuffled copy
     * must set it before each call.
     */
    public void setQueue(ArrayList<HashMap<String, String>> list, Context context) {
        if (!isShuffledList) {
            unshuffledQueue = list;
        }
        isShuffledList = false;
        queue = list;
        // Unlike the add and move methods, this saves with apply, which writes to disk in the
        // background.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(queue);
        String json2 = gson.toJson(unshuffledQueue);
        editor.putString("queuelist", json);
        editor.putString("unshuffledqueuelist", json2);
        editor.apply();
    }

    /**
     * Static entry point that runs togglePlayback on the given service.
     */
    public static void togglePlaybackFrom(PlaybackService service, boolean flag) {
        service.togglePlayback(flag);
    }

    /**
     * Inserts right after the current track, or at the end of a queue that is shorter, such as the
     * empty queue before anything was played. commit writes synchronously.
     */
    public void addSongNext(HashMap<String, String> song, Context context) {
        // For example, with current index 2 and 5 songs, the song goes to 3; with an empty queue,
        // Math.min picks 0. currentIndex doesn't change because the insert lands after it.
        queue.add(Math.min(getCurrentIndex().intValue() + 1, queue.size()), song);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("queuelist", new Gson().toJson(queue));
        editor.commit();
    }

    public static Bitmap setBackgroundBitmap(PlaybackService service, Bitmap bitmap) {
        service.backgroundBitmap = bitmap;
        return bitmap;
    }

    /**
     * Moves the current position without starting playback and saves it as currentSong in
     * settingfile, the key onCreate reads back.
     */
    public void setCurrentIndex(int index, Context context) {
        currentIndex = index;
        SharedPreferences.Editor editor = context.getSharedPreferences("settingfile", MODE_PRIVATE).edit();
        editor.putInt("currentSong", currentIndex);
        editor.apply();
    }

    /**
     * Moves a queue entry from one position to another,
     * keeping the current index on the same song.
     */
    public static void moveQueueItem(int from, int to, Context context) {
        // The entry itself moves, so the song lists' rows that the queue shares are left as they
        // are. For example, moving from 1 to 3 in [A, B, C, D] gives [A, C, D, B].
        queue.add(to, queue.remove(from));
        // Moving forward from 1 to 3, the moved song's index 1 becomes 3, indexes 2 and 3 drop by
        // one, and other indexes stay.
        if (from < to) {
            int index = currentIndex;
            if (index >= from && index <= to) {
                if (index == from) {
                    currentIndex = to;
                } else {
                    index--;
                    currentIndex = index;
                }
            }
        } else if (from > to) {
            // Moving backwards, from 3 to 1 in [A, B, C, D] gives [A, D, B, C].
            // With from 3 and to 1, index 3 becomes 1, and index 1 or 2 rises by one. Indexes
            // outside the range are untouched. When from equals to, nothing moves, but the queue
            // is still saved.
            int index = currentIndex;
            if (index <= from && index >= to) {
                if (index == from) {
                    currentIndex = to;
                } else {
                    index++;
                    currentIndex = index;
                }
            }
        }
        // The index follows its song in settingfile too, where a restart reads it back.
        context.getSharedPreferences("settingfile", MODE_PRIVATE).edit().putInt("currentSong", currentIndex).apply();
        // queuelist in the default preferences is saved with commit, while currentSong above uses
        // apply.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("queuelist", new Gson().toJson(queue));
        editor.commit();
    }

    /**
     * Appends all of list. If queue is null, the catch starts a new list holding just these songs.
     * The current index is not touched.
     */
    public void addSongsToQueue(ArrayList<HashMap<String, String>> list, Context context) {
        try {
            queue.addAll(queue.size(), list);
        } catch (Exception e) {
            queue = new ArrayList<>();
            queue.addAll(0, list);
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("queuelist", new Gson().toJson(queue));
        editor.commit();
    }

    /**
     * Static variant that appends one song. A null queue throws into the catch, and nothing is
     * added or saved.
     */
    public static void addSongToQueue(HashMap<String, String> song, Context context) {
        try {
            queue.add(song);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("queuelist", new Gson().toJson(queue));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts list right after the current track and keeps its order: with current index 2, three
     * songs land at 3, 4 and 5.
     */
    public void addSongsNext(ArrayList<HashMap<String, String>> list, Context context) {
        int index = getCurrentIndex();
        try {
            // When index + 1 is past the end, for example with an index restored beyond a shorter
            // queue, addAll throws and the catch replaces the queue with just these songs.
            queue.addAll(index + 1, list);
        } catch (Exception e) {
            queue = new ArrayList<>();
            queue.addAll(0, list);
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("queuelist", new Gson().toJson(queue));
        editor.commit();
    }

}
