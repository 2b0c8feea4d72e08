/*
 * Runs an equalizer screen with seven vertical band sliders, three circular sliders, a reverb
 * spinner, a preset spinner and a waveform visualizer attached to the audio session of the static
 * PlaybackService.mediaPlayer. onCreate looks up every view, fills the spinners (preset names come
 * from the EqualizerPresetsTable in SQLite), attaches listener objects from another package, and
 * then starts AsyncInitSlidersTask. That task reads the stored settings off the main thread and
 * pushes them into the progress fields, the widgets and the dB labels. Loading a preset follows
 * the same path through AsyncInitSlidersTaskForPresetLoading, which takes its name from the static
 * currentPresetName and also writes the seven band values to the "settingfile" preferences. State
 * lives in public instance fields, reached through static getter/setter pairs that take the
 * activity as an argument. The static activity and active fields point to the live instance
 * between onCreate and onDestroy.
 */
package com.quadabex.music.player.activities.equalizer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.BeatboxActivity;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.customview.seekbar.VerticalSeekBar;
import com.quadabex.music.player.customview.visualizer.VisualizerView;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.Band5kHzListener;
import com.quadabex.propack.EqualizerBandListener;
import com.quadabex.propack.ReverbSelectListener;
import com.quadabex.propack.EqualizerPresetSpinnerListener;
import com.quadabex.propack.VirtualizerListener;
import com.quadabex.propack.EqualizerSeekListener;
import com.quadabex.propack.EqualizerSeekBarListener;
import com.quadabex.propack.AddPresetOkListener;
import com.quadabex.propack.CloseEqualizerClickListener;
import com.quadabex.propack.PopupDismissTouchListener;
import com.quadabex.propack.InitListener;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.VisualizerCaptureListener;
import com.quadabex.propack.ResetAllClickListener;
import com.quadabex.propack.LoadPresetClickListener;
import com.quadabex.propack.SaveAsPresetClickListener;
import com.quadabex.propack.Band50HzListener;
import com.quadabex.propack.Band130HzListener;
import com.quadabex.propack.Band320HzListener;
import com.quadabex.propack.Band800HzListener;
import com.quadabex.propack.Band2kHzListener;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most state sits in public instance fields. The static accessors near the end of the class read
 * and write those fields for a given instance, and the two async tasks in this class go through
 * them.
 */
public class EqualizerActivity extends BeatboxActivity {
    public int activeValue = 0;
    public Context mContext;
    public int nothing = 0;

    /**
     * This instance is created with new during field initialization and is only used for
     * readEqualizerSettings in AsyncInitSlidersTask. The visualizer uses the static
     * PlaybackService.mediaPlayer instead, not this object.
     */
    public PlaybackService playbackService = new PlaybackService();

    public Visualizer visualizer;
    public VisualizerView visualizerView;

    public Toolbar toolbar;

    /**
     * Set to the new instance at the start of onCreate. onDestroy clears it only if it still
     * refers to the instance being destroyed, so a newer instance's reference is not wiped by an
     * older one's teardown.
     */
    public static Activity activity;


    public LinearLayout visualizerLayout;

    public TextView savePresetText;
    public TextView loadPresetText;
    public TextView resetAllText;

    public TextView gain50HzText;
    public TextView gain130HzText;
    public TextView gain320HzText;
    public TextView gain800HzText;
    public TextView gain2kHzText;
    public TextView gain5kHzText;
    public TextView gain12_5kHzText;

    public VerticalSeekBar seekBar50Hz;
    public VerticalSeekBar seekBar130Hz;
    public VerticalSeekBar seekBar320Hz;
    public VerticalSeekBar seekBar800Hz;
    public VerticalSeekBar seekBar2kHz;
    public VerticalSeekBar seekBar5kHz;
    public VerticalSeekBar seekBar12_5kHz;

    public TextView text50Hz;
    public TextView text130Hz;
    public TextView text320Hz;
    public TextView text800Hz;
    public TextView text2kHz;
    public TextView text5kHz;
    public TextView text12_5kHz;

    public CircularSeekBar virtualizerSeekBar;
    public CircularSeekBar bassBoostSeekBar;
    public CircularSeekBar loudnessSeekBar;

    public Spinner reverbSpinner;
    public Spinner presetSpinner;

    public TextView virtualizerTitleText;
    public TextView bassBoostTitleText;
    public TextView reverbTitleText;

    public RelativeLayout resetAllButton;
    public RelativeLayout loadPresetButton;
    public RelativeLayout saveAsPresetButton;

    /**
     * onCreate replaces this list with the one returned by loadPresetNames and builds the main
     * preset spinner's adapter on it. showLoadPresetDialog refills that same list object in place,
     * so both adapters see the same entries.
     */
    public ArrayList<String> presetNames = new ArrayList<String>();

    /**
     * AsyncInitSlidersTaskForPresetLoading reads this static value in doInBackground instead of
     * taking a parameter. A caller must therefore assign the wanted preset name before executing
     * that task.
     */
    public static String currentPresetName = "Current";
    /**
     * A value of 16 is what the gain labels show as "0 dB", so these defaults describe a flat
     * curve until AsyncInitSlidersTask overwrites them with stored values.
     */
    public int progress50Hz = 16;
    public int progress130Hz = 16;
    public int progress320Hz = 16;
    public int progress800Hz = 16;
    public int progress2kHz = 16;
    public int progress5kHz = 16;
    public int progress12_5kHz = 16;

    /**
     * These five values are filled from indexes 7 to 11 of the array that AsyncInitSlidersTask
     * reads, and are then pushed into the matching widgets.
     */
    public int presetSelection;
    public int reverbSelection;
    public int virtualizerProgress;
    public int bassBoostProgress;
    public int loudnessProgress;

    public SharedPreferences sharedPreferences;

    /**
     * Each band key has two roles. savePreference uses it as a preference key, and
     * loadPresetValues and insertPreset use it as a column name in the presets table. Changing a
     * value therefore changes both the stored preference and the SQL column it refers to.
     */
    public String key50Hz = "eq_50_hz";
    public String key130Hz = "eq_130_hz";
    public String key320Hz = "eq_320_hz";
    public String key800Hz = "eq_800_hz";
    public String key2kHz = "eq_2000_hz";
    public String key5kHz = "eq_5000_hz";
    public String key12_5kHz = "eq_12500_hz";
    public String keyVirtualizer = "eq_virtualizer";
    public String keyBassBoost = "eq_bass_boost";
    public String keyReverb = "eq_reverb";
    public String keyLoudness = "eq_loudness";

    /**
     * Table name used by loadPresetValues and insertPreset. loadPresetNames spells the same table
     * and column names directly in its SQL, so a rename must touch that query too.
     */
    public String NAME = "EqualizerPresetsTable";
    public String presetNameColumn = "preset_name";
    public String eqPresetKey = "eq_preset";

    /**
     * True from the start of onCreate until onDestroy, giving code outside the activity a static
     * way to see whether an instance is alive.
     */
    public static Boolean active = false;

    /**
     * Holds the connection last opened by loadPresetNames or insertPreset and returned by getDb.
     * loadPresetNames closes it before returning, while insertPreset leaves it open, so its state
     * depends on which ran last.
     */
    public SQLiteDatabase db;


    /**
     * These listeners are built during field initialization, before the constructor body and long
     * before onCreate, so they receive the activity itself and not any view. The widget each one
     * serves is fixed by the field onCreate attaches it to, not by its class name.
     * notifyAllSliders also calls them directly.
     */
    public SeekBar.OnSeekBarChangeListener seekListener50Hz = new Band50HzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener130Hz = new Band130HzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener320Hz = new Band320HzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener800Hz = new Band800HzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener2kHz = new Band2kHzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener5kHz = new Band5kHzListener(EqualizerActivity.this);
    public SeekBar.OnSeekBarChangeListener seekListener12_5kHz = new EqualizerBandListener(EqualizerActivity.this);
    public AdapterView.OnItemSelectedListener reverbListener = new ReverbSelectListener(EqualizerActivity.this);
    public AdapterView.OnItemSelectedListener presetListener = new EqualizerPresetSpinnerListener(EqualizerActivity.this);
    public CircularSeekBar.OnCircularSeekBarChangeListener loudnessListener = new VirtualizerListener(EqualizerActivity.this);
    public CircularSeekBar.OnCircularSeekBarChangeListener bassBoostListener = new EqualizerSeekListener(EqualizerActivity.this);
    public CircularSeekBar.OnCircularSeekBarChangeListener virtualizerListener = new EqualizerSeekBarListener(EqualizerActivity.this);

    /**
     * Constructs an InitListener with this activity and keeps no reference to the result. The
     * field initializers above have already run when this line executes.
     */
    public EqualizerActivity() {
        new InitListener(this);
    }

    /**
     * Applies a named preset's seven band values. The database read runs in doInBackground and the
     * UI work in onPostExecute on the main thread. Unlike AsyncInitSlidersTask, it leaves the
     * virtualizer, bass boost, loudness, reverb and preset selection untouched, and it persists
     * the bands to preferences.
     */
    public class AsyncInitSlidersTaskForPresetLoading extends AsyncTask<Boolean, Boolean, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute. The AsyncTask runs the second only
         * after the first has returned, so no extra synchronization is used.
         */
        public int[] presetValues;
        /**
         * The context argument is not stored. All work goes through the enclosing activity
         * instance.
         */
        public AsyncInitSlidersTaskForPresetLoading(Context context)	{
        }

        @Override
        public Boolean doInBackground(Boolean... params) {

            // The SQLite query runs here, off the main thread. The Boolean result is always null
            // and onPostExecute does not rely on it. If the name matches no row, loadPresetValues
            // returns seven zeros.
            presetValues = loadPresetValues(EqualizerActivity.currentPresetName);

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // The fields are set first because every later step in this method reads the values
            // back through the getters, not from presetValues.
            EqualizerActivity.setProgress50Hz(EqualizerActivity.this, presetValues[0]);
            EqualizerActivity.setProgress130Hz(EqualizerActivity.this, presetValues[1]);
            EqualizerActivity.setProgress320Hz(EqualizerActivity.this, presetValues[2]);
            EqualizerActivity.setProgress800Hz(EqualizerActivity.this, presetValues[3]);
            EqualizerActivity.setProgress2kHz(EqualizerActivity.this, presetValues[4]);
            EqualizerActivity.setProgress5kHz(EqualizerActivity.this, presetValues[5]);
            EqualizerActivity.setProgress12_5kHz(EqualizerActivity.this, presetValues[6]);

            // Each band is written to "settingfile" under its key, for example progress50Hz under
            // "eq_50_hz". This uses mContext, which onCreate sets, so the task must not run before
            // onCreate.
            savePreference(mContext, key50Hz, EqualizerActivity.getProgress50Hz(EqualizerActivity.this));
            savePreference(mContext, key130Hz, EqualizerActivity.getProgress130Hz(EqualizerActivity.this));
            savePreference(mContext, key320Hz, EqualizerActivity.getProgress320Hz(EqualizerActivity.this));
            savePreference(mContext, key800Hz, EqualizerActivity.getProgress800Hz(EqualizerActivity.this));
            savePreference(mContext, key2kHz, EqualizerActivity.getProgress2kHz(EqualizerActivity.this));
            savePreference(mContext, key5kHz, EqualizerActivity.getProgress5kHz(EqualizerActivity.this));
            savePreference(mContext, key12_5kHz, EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this));


            // Only after the fields are set do the sliders move to the new values.
            EqualizerActivity.getSeekBar50Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress50Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar130Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress130Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar320Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress320Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar800Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress800Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar2kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress2kHz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar5kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress5kHz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar12_5kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this));


            // Maps a 0-based slider value to a label with 16 as the centre. Value 16 gives "0 dB",
            // value 10 gives "-" + (16 - 10) = "-6 dB", and value 20 gives "+" + (20 - 16) = "+4
            // dB". Each of the following band blocks repeats this mapping for its own field and
            // label.
            if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) < 16) {
                // Value 0 is given "-15 dB" directly. Value 1 reaches the same text through the
                // formula, since 16 - 1 = 15, so 0 and 1 both show "-15 dB".
                if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress50Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress130Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress320Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress800Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress2kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress5kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) - 16) + " dB");
            }
        }

    }

    /**
     * Restores the whole screen from the settings that PlaybackService.readEqualizerSettings
     * returns. onCreate starts it as its last step, so every view and adapter exists by the time
     * onPostExecute runs on the main thread.
     */
    public class AsyncInitSlidersTask extends AsyncTask<Boolean, Boolean, Boolean> {

        public int[] presetValues;
        public AsyncInitSlidersTask() {
        }

        @Override
        public Boolean doInBackground(Boolean... params) {

            // The returned array must hold at least twelve entries, because onPostExecute reads
            // indexes 0 to 11. A shorter array throws ArrayIndexOutOfBoundsException on the main
            // thread.
            presetValues = getPlaybackService(EqualizerActivity.this).readEqualizerSettings(EqualizerActivity.this.getApplicationContext());

            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            // Index layout: 0 to 6 are the bands from 50 Hz up to 12.5 kHz, 7 is the virtualizer,
            // 8 is bass boost, 9 is the reverb position, 10 is loudness and 11 is the preset
            // spinner position.
            EqualizerActivity.setProgress50Hz(EqualizerActivity.this, presetValues[0]);
            EqualizerActivity.setProgress130Hz(EqualizerActivity.this, presetValues[1]);
            EqualizerActivity.setProgress320Hz(EqualizerActivity.this, presetValues[2]);
            EqualizerActivity.setProgress800Hz(EqualizerActivity.this, presetValues[3]);
            EqualizerActivity.setProgress2kHz(EqualizerActivity.this, presetValues[4]);
            EqualizerActivity.setProgress5kHz(EqualizerActivity.this, presetValues[5]);
            EqualizerActivity.setProgress12_5kHz(EqualizerActivity.this, presetValues[6]);
            EqualizerActivity.setVirtualizerProgress(EqualizerActivity.this, presetValues[7]);
            EqualizerActivity.setBassBoostProgress(EqualizerActivity.this, presetValues[8]);
            EqualizerActivity.setReverbSelection(EqualizerActivity.this, presetValues[9]);
            EqualizerActivity.setLoudnessProgress(EqualizerActivity.this, presetValues[10]);
            EqualizerActivity.setPresetSelection(EqualizerActivity.this, presetValues[11]);

            EqualizerActivity.getSeekBar50Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress50Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar130Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress130Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar320Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress320Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar800Hz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress800Hz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar2kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress2kHz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar5kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress5kHz(EqualizerActivity.this));
            EqualizerActivity.getSeekBar12_5kHz(EqualizerActivity.this).setProgressAndThumb(EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this));
            // onCreate sets the maximum for these three circular bars: 1000 for the virtualizer
            // and bass boost, 400 for loudness. The stored values are applied as given, without
            // clamping here.
            EqualizerActivity.getVirtualizerSeekBar(EqualizerActivity.this).setProgress(EqualizerActivity.getVirtualizerProgress(EqualizerActivity.this));

            EqualizerActivity.getBassBoostSeekBar(EqualizerActivity.this).setProgress(EqualizerActivity.getBassBoostProgress(EqualizerActivity.this));

            EqualizerActivity.getLoudnessSeekBar(EqualizerActivity.this).setProgress(EqualizerActivity.getLoudnessProgress(EqualizerActivity.this));

            // The reverb value is a position in the seven-entry list built in onCreate, so 0
            // selects "None" and 6 selects "Plate". Passing false asks the spinner not to animate
            // the jump.
            EqualizerActivity.getReverbSpinner(EqualizerActivity.this).setSelection(EqualizerActivity.getReverbSelection(EqualizerActivity.this), false);
            // If selecting the stored preset position throws for any reason, presetSelection is
            // overwritten with 1 and that position is selected instead. This makes index 1 the
            // fallback preset.
            try {
                EqualizerActivity.getPresetSpinner(EqualizerActivity.this).setSelection(EqualizerActivity.getPresetSelection(EqualizerActivity.this), false);
            } catch (Exception e) {
                EqualizerActivity.setPresetSelection(EqualizerActivity.this, 1);
                EqualizerActivity.getPresetSpinner(EqualizerActivity.this).setSelection(EqualizerActivity.getPresetSelection(EqualizerActivity.this), false);
            }

            // Same label mapping as in AsyncInitSlidersTaskForPresetLoading. The two copies must
            // be changed together or the labels will disagree depending on which task last ran.
            if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress50Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain50HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress50Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress130Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain130HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress130Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress320Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain320HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress320Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress800Hz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain800HzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress800Hz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress2kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain2kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress2kHz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress5kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain5kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress5kHz(EqualizerActivity.this) - 16) + " dB");
            }

            if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) == 16) {
                EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("0 dB");
            } else if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) < 16) {
                if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) == 0) {
                    EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("-15 dB");
                } else {
                    EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("-" + (16 - EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this)) + " dB");
                }

            } else if (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) > 16) {
                EqualizerActivity.getGain12_5kHzText(EqualizerActivity.this).setText("+" + (EqualizerActivity.getProgress12_5kHz(EqualizerActivity.this) - 16) + " dB");
            }
        }

    }

    /**
     * Invokes every listener by hand with the widget's current value and fromUser set to true, as
     * if the user had just touched each control. The order is the seven bands, then virtualizer,
     * bass boost and loudness, then reverb and preset.
     */
    public void notifyAllSliders() {
        seekListener50Hz.onProgressChanged(seekBar50Hz, seekBar50Hz.getProgress(), true);
        seekListener130Hz.onProgressChanged(seekBar130Hz, seekBar130Hz.getProgress(), true);
        seekListener320Hz.onProgressChanged(seekBar320Hz, seekBar320Hz.getProgress(), true);
        seekListener800Hz.onProgressChanged(seekBar800Hz, seekBar800Hz.getProgress(), true);
        seekListener2kHz.onProgressChanged(seekBar2kHz, seekBar2kHz.getProgress(), true);
        seekListener5kHz.onProgressChanged(seekBar5kHz, seekBar5kHz.getProgress(), true);
        seekListener12_5kHz.onProgressChanged(seekBar12_5kHz, seekBar12_5kHz.getProgress(), true);
        virtualizerListener.onProgressChanged(virtualizerSeekBar, virtualizerSeekBar.getProgress(), true);
        bassBoostListener.onProgressChanged(bassBoostSeekBar, bassBoostSeekBar.getProgress(), true);
        loudnessListener.onProgressChanged(loudnessSeekBar, loudnessSeekBar.getProgress(), true);
        // The spinner listeners get a null view and an id of 0, so a listener here can rely only
        // on the parent and the position.
        reverbListener.onItemSelected(reverbSpinner, null, reverbSpinner.getSelectedItemPosition(), 0);
        presetListener.onItemSelected(presetSpinner, null, presetSpinner.getSelectedItemPosition(), 0);
    }

    /**
     * Shows a centred popup listing saved presets. Its spinner is backed by the same presetNames
     * list as the main preset spinner and shares the same selection listener.
     */
    public final void showLoadPresetDialog()	{

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.load_preset_dialog_layout, null);

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.Equalizer_parentLayout);
        // The popup is created focusable, so it takes focus and key input away from the activity
        // while it is shown.
        final PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
        popup.showAtLocation( parentLayout, Gravity.CENTER, 0, 0 );

        // Define dismiss action handler
        container.setOnTouchListener( new PopupDismissTouchListener(EqualizerActivity.this, popup) );


        // This local spinner belongs to the popup and shadows the field. Below, this.presetSpinner
        // still means the spinner on the main screen.
        Spinner presetSpinner = (Spinner) popup.getContentView().findViewById(R.id.preset_spinner);

        // clear() empties the list the field points to at that moment. After onCreate, that is the
        // list the main preset spinner's adapter was built on. That list is then refilled from
        // the database and its adapter is notified.
        presetNames.clear();
        presetNames.addAll(loadPresetNames(EqualizerActivity.this));
        ((ArrayAdapter<?>) this.presetSpinner.getAdapter()).notifyDataSetChanged();
        // A second adapter over the same list object, so both spinners show the refreshed names.
        // Attaching presetListener means a choice made in the popup reaches the same handler as
        // one made on the main screen.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, presetNames);
        presetSpinner.setAdapter(dataAdapter);
        presetSpinner.setOnItemSelectedListener(presetListener);


        // Cancel and OK are both given their own PopupDismissTouchListener for this popup, with
        // nothing else attached, so the two buttons behave alike.
        ImageButton cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);
        cancel.setOnClickListener(new PopupDismissTouchListener(EqualizerActivity.this, popup));

        ImageButton ok = (ImageButton) container.findViewById(R.id.imageButton_ok);
        ok.setOnClickListener(new PopupDismissTouchListener(EqualizerActivity.this, popup));
    }

    /**
     * Shows a centred popup asking for a new preset name. Nothing is stored here; the OK button's
     * AddPresetOkListener receives the text field and the popup.
     */
    public void showSavePresetDialog()	{

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.add_new_equalizer_preset_dialog_layout, null);
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.Equalizer_parentLayout);
        final PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true );
        popup.showAtLocation( parentLayout, Gravity.CENTER, 0, 0 );

        container.setOnTouchListener(new PopupDismissTouchListener(EqualizerActivity.this, popup));

        // Despite its name, this is the new-preset name field inflated from the dialog layout. The
        // OK listener below reads it.
        final EditText editText_deleteCount = (EditText) container.findViewById(R.id.new_preset_name_text_field);
        editText_deleteCount.setPaintFlags(Paint.ANTI_ALIAS_FLAG | editText_deleteCount.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        ImageButton cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);
        cancel.setOnClickListener(new PopupDismissTouchListener(EqualizerActivity.this, popup));

        ImageButton ok = (ImageButton) container.findViewById(R.id.imageButton_ok);
        ok.setOnClickListener(new AddPresetOkListener(EqualizerActivity.this, editText_deleteCount, popup));
    }

    @Override
    public void attachBaseContext(Context newBase)
    {
        // Wrapping the base context with Calligraphy lets that library apply its configured fonts
        // to views inflated by this activity. It must happen in attachBaseContext, before any
        // layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of calling super, so back always closes this
        // screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The static reference and the active flag are set before super.onCreate, so they are
        // already in place while the rest of creation runs.
        this.activity = EqualizerActivity.this;

        EqualizerActivity.active = true;

        // The application context stored here is the one the preset-loading task passes to
        // savePreference.
        mContext = getApplicationContext();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        toolbar = (Toolbar) findViewById(R.id.toolbar_equalizer);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new CloseEqualizerClickListener(EqualizerActivity.this));

        // savePreference and nextPresetCounter use the same file name, and all of them must keep
        // it in step.
        sharedPreferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);

        // An "isFullscreen" value of 1 (also the default passed in) hides the status bar.
        // Otherwise, on API 19 and later, the status bar is made translucent; older versions get
        // neither flag.
        if (StringHelper.getInt(sharedPreferences, "isFullscreen", 1) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        try {

            this.visualizerLayout = (LinearLayout) findViewById(R.id.linear_visual2);
            this.visualizerView = new VisualizerView(EqualizerActivity.this);
            final float scale = getResources().getDisplayMetrics().density;
            // The visualizer strip is 50 dp high, converted to pixels with the screen density. At
            // density 2.0 that is (int) (50 * 2.0) = 100 px.
            this.visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * scale)));
            this.visualizerLayout.addView(visualizerView);

            // The visualizer attaches to the audio session of the shared static media player. If
            // any step in this block throws, the exception is only printed and visualizer may stay
            // null, which the later try blocks tolerate.
            visualizer = new Visualizer(PlaybackService.mediaPlayer.getAudioSessionId());

            try {
                // Index 1 of getCaptureSizeRange is the largest allowed capture size. Android
                // rejects setCaptureSize while a Visualizer is enabled, so the fallback disables
                // it and tries once more.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            } catch (Exception e) {
                visualizer.setEnabled(false);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            }

            // Captures arrive at half the maximum capture rate. Only waveform data is requested
            // (waveform true, FFT false) and is delivered to a VisualizerCaptureListener built
            // with this activity.
            visualizer.setDataCaptureListener(new VisualizerCaptureListener(EqualizerActivity.this), Visualizer.getMaxCaptureRate() / 2, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enabling sits in its own try so that a null or broken visualizer from the block above
        // only prints a stack trace instead of stopping onCreate before the sliders are set up.
        try {
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.seekBar50Hz = (VerticalSeekBar)findViewById(R.id.equalizer50Hz);
        // mutate gives this seek bar its own copy of the thumb drawable, so setting its alpha to 0
        // hides this thumb without changing other views that share the same drawable resource.
        this.seekBar50Hz.getThumb().mutate().setAlpha(0);
        this.gain50HzText = (TextView)findViewById(R.id.text50HzGain);
        this.text50Hz = (TextView)findViewById(R.id.text50Hz);

        this.seekBar130Hz = (VerticalSeekBar)findViewById(R.id.equalizer130Hz);
        this.seekBar130Hz.getThumb().mutate().setAlpha(0);
        this.gain130HzText = (TextView)findViewById(R.id.text130HzGain);
        this.text130Hz = (TextView)findViewById(R.id.text130Hz);

        this.seekBar320Hz = (VerticalSeekBar)findViewById(R.id.equalizer320Hz);
        this.seekBar320Hz.getThumb().mutate().setAlpha(0);
        this.gain320HzText = (TextView)findViewById(R.id.text320HzGain);
        this.text320Hz = (TextView)findViewById(R.id.text320Hz);

        this.seekBar800Hz = (VerticalSeekBar)findViewById(R.id.equalizer800Hz);
        this.seekBar800Hz.getThumb().mutate().setAlpha(0);
        this.gain800HzText = (TextView)findViewById(R.id.text800HzGain);
        this.text800Hz = (TextView)findViewById(R.id.text800Hz);

        this.seekBar2kHz = (VerticalSeekBar)findViewById(R.id.equalizer2kHz);
        this.seekBar2kHz.getThumb().mutate().setAlpha(0);
        this.gain2kHzText = (TextView)findViewById(R.id.text2kHzGain);
        this.text2kHz = (TextView)findViewById(R.id.text2kHz);

        this.seekBar5kHz = (VerticalSeekBar)findViewById(R.id.equalizer5kHz);
        this.seekBar5kHz.getThumb().mutate().setAlpha(0);
        this.gain5kHzText = (TextView)findViewById(R.id.text5kHzGain);
        this.text5kHz = (TextView)findViewById(R.id.text5kHz);

        this.seekBar12_5kHz = (VerticalSeekBar)findViewById(R.id.equalizer12_5kHz);
        this.seekBar12_5kHz.getThumb().mutate().setAlpha(0);
        this.gain12_5kHzText = (TextView)findViewById(R.id.text12_5kHzGain);
        this.text12_5kHz = (TextView)findViewById(R.id.text12_5kHz);

        loadPresetButton = (RelativeLayout) findViewById(R.id.loadPresetButton);
        saveAsPresetButton = (RelativeLayout)findViewById(R.id.saveAsPresetButton);
        resetAllButton = (RelativeLayout)findViewById(R.id.resetAllButton);

        loadPresetText = (TextView)findViewById(R.id.load_preset_text);
        savePresetText = (TextView)findViewById(R.id.save_as_preset_text);
        resetAllText = (TextView)findViewById(R.id.reset_all_text);

        virtualizerSeekBar = (CircularSeekBar)findViewById(R.id.virtualizer_seekbar);
        bassBoostSeekBar = (CircularSeekBar)findViewById(R.id.bass_boost_seekbar);
        loudnessSeekBar = (CircularSeekBar)findViewById(R.id.loudness_seekbar);

        reverbSpinner = (Spinner)findViewById(R.id.reverb_spinner);
        presetSpinner = (Spinner)findViewById(R.id.preset_spinner);

        virtualizerTitleText = (TextView)findViewById(R.id.virtualizer_title_text);
        bassBoostTitleText = (TextView)findViewById(R.id.bass_boost_title_text);
        reverbTitleText = (TextView)findViewById(R.id.reverb_title_text);

        LinearLayout l = (LinearLayout)findViewById(R.id.relativelayout_loudness);

        // Below API 21 the loudness row is hidden. Its seek bar is still set up and restored by
        // AsyncInitSlidersTask.
        if (Build.VERSION.SDK_INT < 21)	{
            l.setVisibility(View.GONE);
        }

        this.gain50HzText.setPaintFlags(this.gain50HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain130HzText.setPaintFlags(this.gain130HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain320HzText.setPaintFlags(this.gain320HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain800HzText.setPaintFlags(this.gain130HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain2kHzText.setPaintFlags(this.gain320HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain5kHzText.setPaintFlags(this.gain130HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.gain12_5kHzText.setPaintFlags(this.gain320HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        this.text50Hz.setPaintFlags(this.text50Hz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text130Hz.setPaintFlags(this.text130Hz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text320Hz.setPaintFlags(this.text320Hz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text800Hz.setPaintFlags(this.text800Hz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text2kHz.setPaintFlags(this.text2kHz.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text5kHz.setPaintFlags(this.text5kHz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.text12_5kHz.setPaintFlags(this.text12_5kHz.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        this.loadPresetText.setPaintFlags(this.gain50HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.savePresetText.setPaintFlags(this.gain50HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.resetAllText.setPaintFlags(this.gain50HzText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        // The order of this list defines the reverb positions: 0 "None", 1 "Large Hall", 2 "Large
        // Room", 3 "Medium Hall", 4 "Medium Room", 5 "Small Room", 6 "Plate". Stored
        // reverbSelection values refer to these positions.
        ArrayList<String> categories = new ArrayList<String>();
        categories.add("None");
        categories.add("Large Hall");
        categories.add("Large Room");
        categories.add("Medium Hall");
        categories.add("Medium Room");
        categories.add("Small Room");
        categories.add("Plate");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
        this.reverbSpinner.setAdapter(dataAdapter);

        // The field is replaced here by the list from the database. showLoadPresetDialog later
        // clears and refills this exact list object, which is what keeps this adapter in step.
        presetNames = loadPresetNames(getApplicationContext());
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, presetNames);
        this.presetSpinner.setAdapter(dataAdapter2);

        // These maximums define the range of the values AsyncInitSlidersTask later pushes into the
        // three circular bars.
        this.virtualizerSeekBar.setMax(1000);
        this.bassBoostSeekBar.setMax(1000);
        this.loudnessSeekBar.setMax(400);

        this.virtualizerTitleText.setPaintFlags(this.virtualizerTitleText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.bassBoostTitleText.setPaintFlags(this.bassBoostTitleText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.reverbTitleText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | this.reverbTitleText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        this.resetAllButton.setOnClickListener(new ResetAllClickListener(EqualizerActivity.this));
        this.loadPresetButton.setOnClickListener(new LoadPresetClickListener(EqualizerActivity.this));
        saveAsPresetButton.setOnClickListener(new SaveAsPresetClickListener(EqualizerActivity.this));
        // Listeners are attached only after the adapters and ranges are in place, and before
        // AsyncInitSlidersTask moves the widgets to their stored values.
        seekBar50Hz.setOnSeekBarChangeListener(seekListener50Hz);
        seekBar130Hz.setOnSeekBarChangeListener(seekListener130Hz);
        seekBar320Hz.setOnSeekBarChangeListener(seekListener320Hz);
        seekBar800Hz.setOnSeekBarChangeListener(seekListener800Hz);
        seekBar2kHz.setOnSeekBarChangeListener(seekListener2kHz);
        seekBar5kHz.setOnSeekBarChangeListener(seekListener5kHz);
        seekBar12_5kHz.setOnSeekBarChangeListener(seekListener12_5kHz);
        virtualizerSeekBar.setOnSeekBarChangeListener(virtualizerListener);
        bassBoostSeekBar.setOnSeekBarChangeListener(bassBoostListener);
        loudnessSeekBar.setOnSeekBarChangeListener(loudnessListener);
        reverbSpinner.setOnItemSelectedListener(reverbListener);
        presetSpinner.setOnItemSelectedListener(presetListener);

        // Started last so that every field read in onPostExecute already holds its view. The empty
        // Boolean array matches the task's parameter type and is not read.
        AsyncInitSlidersTask task = new AsyncInitSlidersTask();
        task.execute(new Boolean[] { });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items of its own and returns whatever the superclass returns.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Release is wrapped in try because the visualizer may be null if setup failed, in which case
     * the exception is only printed.
     */
    @Override
    public void onDestroy() {
        // super.onDestroy runs first. Visualizer release and the static clean-up follow, so the
        // static fields stay set during the superclass teardown.
        super.onDestroy();


        try {
            visualizer.setEnabled(false);
            visualizer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EqualizerActivity.active = false;
        // Only clears the static reference if it still points to this instance, so a newer
        // EqualizerActivity created before this one is destroyed keeps its reference.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees the item, but false is always returned, so no item counts as handled
        // here. The toolbar's up arrow is handled by the navigation listener set in onCreate.
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * The visualizer is disabled on every pause except on API 23 and 24, and enabled again on
     * resume; onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 23) {
            // the visualizer is left running on API 23 and 24
        } else {
            try {
                visualizer.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-enables capture after pause. A null or released visualizer only prints the
            // exception.
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns preset names from the presets table in ascending counter order, or an empty list if
     * the table has no rows. Both the connection and the cursor are closed before returning,
     * although the connection is also left in the db field.
     */
    public ArrayList<String> loadPresetNames(Context context)	{

        // This local list shadows the field of the same name. The caller decides whether the
        // result replaces the field, as onCreate does, or is copied into it, as
        // showLoadPresetDialog does.
        ArrayList<String> presetNames = new ArrayList<String>();

        DBhelper DBHelper = new DBhelper( context );
        db = DBHelper.getReadableDatabase();
        // Sorting by counter means a preset with a larger counter appears later. The table and
        // column names here are written out instead of using NAME and presetNameColumn.
        Cursor c = db.rawQuery( "SELECT preset_name FROM EqualizerPresetsTable order by counter asc ", null);
        if (c != null) {
            if  (c.moveToFirst()) {
                do{
                    presetNames.add(c.getString(c.getColumnIndex("preset_name")));
                } while (c.moveToNext());


                // Early return for the non-empty case, closing both the cursor and the database.
                // The empty case falls through to the closes below.
                c.close();
                db.close();
                return presetNames;
            }
            c.close();
        }
        db.close();

        return presetNames;
    }

    public int nextPresetCounter(Context context)	{

        // Reads the "counter" preference (13 when absent), adds one, stores it and returns it. The
        // first call on a fresh install returns 14, the next 15, and so on.
        int presetCounter = 13;

        SharedPreferences sp = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        presetCounter = sp.getInt("counter", 13);
        presetCounter ++;

        try {
            editor.putInt("counter", presetCounter);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a second call right after this one already sees the incremented
            // value.
            editor.apply();
        } catch (Exception e) {e.printStackTrace();}

        return presetCounter;
    }

    /**
     * Returns whatever connection loadPresetNames or insertPreset last stored, which may already
     * be closed.
     */
    public static SQLiteDatabase getDb(EqualizerActivity activity) {
        return activity.db;
    }

    /**
     * The static accessors from here on read one field of the given activity with no checks. The
     * view getters return null if called before onCreate has run.
     */
    public static int getLoudnessProgress(EqualizerActivity activity) {
        return activity.loudnessProgress;
    }

    public static VisualizerView getVisualizerView(EqualizerActivity activity) {
        return activity.visualizerView;
    }

    public static VerticalSeekBar getSeekBar2kHz(EqualizerActivity activity) {
        return activity.seekBar2kHz;
    }

    public static VerticalSeekBar getSeekBar5kHz(EqualizerActivity activity) {
        return activity.seekBar5kHz;
    }

    public static VerticalSeekBar getSeekBar12_5kHz(EqualizerActivity activity) {
        return activity.seekBar12_5kHz;
    }

    public static CircularSeekBar getVirtualizerSeekBar(EqualizerActivity activity) {
        return activity.virtualizerSeekBar;
    }

    public static CircularSeekBar getBassBoostSeekBar(EqualizerActivity activity) {
        return activity.bassBoostSeekBar;
    }

    public static CircularSeekBar getLoudnessSeekBar(EqualizerActivity activity) {
        return activity.loudnessSeekBar;
    }

    public static VerticalSeekBar getSeekBar50Hz(EqualizerActivity activity) {
        return activity.seekBar50Hz;
    }

    public static VerticalSeekBar getSeekBar130Hz(EqualizerActivity activity) {
        return activity.seekBar130Hz;
    }

    public static Spinner getReverbSpinner(EqualizerActivity activity) {
        return activity.reverbSpinner;
    }

    public static Spinner getPresetSpinner(EqualizerActivity activity) {
        return activity.presetSpinner;
    }

    public static void openLoadPresetDialog(EqualizerActivity activity) {
        activity.showLoadPresetDialog();
    }

    public static PlaybackService getPlaybackService(EqualizerActivity activity) {
        return activity.playbackService;
    }

    public static TextView getGain50HzText(EqualizerActivity activity) {
        return activity.gain50HzText;
    }

    public static int getProgress50Hz(EqualizerActivity activity) {
        return activity.progress50Hz;
    }

    public static int getPresetSelection(EqualizerActivity activity) {
        return activity.presetSelection;
    }

    public static TextView getGain130HzText(EqualizerActivity activity) {
        return activity.gain130HzText;
    }

    public static int getProgress130Hz(EqualizerActivity activity) {
        return activity.progress130Hz;
    }

    public static TextView getGain320HzText(EqualizerActivity activity) {
        return activity.gain320HzText;
    }

    public static VerticalSeekBar getSeekBar320Hz(EqualizerActivity activity) {
        return activity.seekBar320Hz;
    }

    public static int getProgress320Hz(EqualizerActivity activity) {
        return activity.progress320Hz;
    }

    public static TextView getGain800HzText(EqualizerActivity activity) {
        return activity.gain800HzText;
    }

    public static int getProgress800Hz(EqualizerActivity activity) {
        return activity.progress800Hz;
    }

    public static TextView getGain2kHzText(EqualizerActivity activity) {
        return activity.gain2kHzText;
    }

    public static int getProgress2kHz(EqualizerActivity activity) {
        return activity.progress2kHz;
    }

    public static TextView getGain5kHzText(EqualizerActivity activity) {
        return activity.gain5kHzText;
    }

    public static int getProgress5kHz(EqualizerActivity activity) {
        return activity.progress5kHz;
    }

    public static TextView getGain12_5kHzText(EqualizerActivity activity) {
        return activity.gain12_5kHzText;
    }

    public static int getProgress12_5kHz(EqualizerActivity activity) {
        return activity.progress12_5kHz;
    }

    public static int getReverbSelection(EqualizerActivity activity) {
        return activity.reverbSelection;
    }

    public static VerticalSeekBar getSeekBar800Hz(EqualizerActivity activity) {
        return activity.seekBar800Hz;
    }

    public static int getBassBoostProgress(EqualizerActivity activity) {
        return activity.bassBoostProgress;
    }

    public static int getVirtualizerProgress(EqualizerActivity activity) {
        return activity.virtualizerProgress;
    }

    /**
     * Each static setter stores the value in the given activity and returns that same value. None
     * of them touches a widget or label; the async tasks do that afterwards.
     */
    public static int setProgress50Hz(EqualizerActivity activity, int value) {
        activity.progress50Hz = value;
        return value;
    }

    public static int setPresetSelection(EqualizerActivity activity, int value) {
        activity.presetSelection = value;
        return value;
    }

    public static int setProgress130Hz(EqualizerActivity activity, int value) {
        activity.progress130Hz = value;
        return value;
    }

    public static int setProgress320Hz(EqualizerActivity activity, int value) {
        activity.progress320Hz = value;
        return value;
    }

    public static int setProgress800Hz(EqualizerActivity activity, int value) {
        activity.progress800Hz = value;
        return value;
    }

    public static int setProgress2kHz(EqualizerActivity activity, int value) {
        activity.progress2kHz = value;
        return value;
    }

    public static int setProgress5kHz(EqualizerActivity activity, int value) {
        activity.progress5kHz = value;
        return value;
    }

    public static int setProgress12_5kHz(EqualizerActivity activity, int value) {
        activity.progress12_5kHz = value;
        return value;
    }

    public static int setReverbSelection(EqualizerActivity activity, int value) {
        activity.reverbSelection = value;
        return value;
    }

    public static int setBassBoostProgress(EqualizerActivity activity, int value) {
        activity.bassBoostProgress = value;
        return value;
    }

    public static int setVirtualizerProgress(EqualizerActivity activity, int value) {
        activity.virtualizerProgress = value;
        return value;
    }

    public static int setLoudnessProgress(EqualizerActivity activity, int value) {
        activity.loudnessProgress = value;
        return value;
    }

    /**
     * Returns the seven band values stored for a preset, in the order 50 Hz, 130 Hz, 320 Hz, 800
     * Hz, 2 kHz, 5 kHz and 12.5 kHz. It opens and closes its own connection in a local variable,
     * leaving the db field alone, and is called from a background thread.
     */
    public int[] loadPresetValues(String presetName)	{



        DBhelper DBHelper = new DBhelper( this );

        SQLiteDatabase db = DBHelper.getReadableDatabase();

        // The preset name is passed as a bound argument for the "?" placeholder, so quotes or
        // other SQL characters in a name do not alter the query.
        Cursor c = db.rawQuery( "SELECT " +
                this.key50Hz + "," + this.key130Hz + "," + this.key320Hz + "," + this.key800Hz + "," + this.key2kHz + "," + this.key5kHz + "," + this.key12_5kHz + " FROM " + this.NAME + " where " + this.presetNameColumn + " = ?" , new String[] { presetName } );

        // Java zero-fills the array, so a name with no matching row yields seven zeros. The gain
        // labels then show "-15 dB" for every band.
        int[] values = new int[7];

        if (c != null) {
            // Only the first matching row is read. If several rows share the name, the rest are
            // ignored.
            if  (c.moveToFirst()) {

                values[0] = c.getInt(c.getColumnIndex(key50Hz));
                values[1] = c.getInt(c.getColumnIndex(key130Hz));
                values[2] = c.getInt(c.getColumnIndex(key320Hz));
                values[3] = c.getInt(c.getColumnIndex(key800Hz));
                values[4] = c.getInt(c.getColumnIndex(key2kHz));
                values[5] = c.getInt(c.getColumnIndex(key5kHz));
                values[6] = c.getInt(c.getColumnIndex(key12_5kHz));
            }
            c.close();
        }

        db.close();
        return values;
    }

    /**
     * Shows a short TSnackbar message over the activity's content view, with white centred text on
     * a dark translucent background.
     */
    public void showSnackbar(String msg)	{

        TSnackbar snackbar;
        snackbar = TSnackbar.make(findViewById(android.R.id.content), msg, TSnackbar.LENGTH_SHORT);

        snackbar.setActionTextColor(android.graphics.Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        int textViewId = R.id.snackbar_text;
        // The message TextView is found by id inside the snackbar's own view so its colour,
        // alignment and size can be set.
        TextView textView = (TextView) snackbarView.findViewById(textViewId);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 13 dp size is converted with Utilities.dpToPx and applied in pixel units, so the text
        // keeps the same physical size across screen densities.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(EqualizerActivity.this, 13.0F));

        snackbar.show();
    }

    /**
     * Writes one int into "settingfile" under the given key. The write is queued with apply, and
     * any exception is printed and dropped, so the caller gets no signal of failure.
     */
    public void savePreference(Context context, String key, Integer value)	{

        try {
            SharedPreferences sp = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();

            spe.putInt(key, value);
            spe.apply();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Inserts one preset row. The int parameters share their names with the key fields, so inside
     * the method this.key50Hz is the column name and key50Hz is the value being stored.
     */
    public void insertPreset(String presetName, int key50Hz, int key130Hz, int key320Hz, int key800Hz, int key2kHz, int key5kHz, int key12_5kHz, int counter)	{

        DBhelper DBHelper = new DBhelper( getApplicationContext() );
        // The new connection replaces the db field and is not closed here.
        db = DBHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(presetNameColumn, presetName);
        cv.put(this.key50Hz, key50Hz);
        cv.put(this.key130Hz, key130Hz);
        cv.put(this.key320Hz, key320Hz);
        cv.put(this.key800Hz, key800Hz);
        cv.put(this.key2kHz, key2kHz);
        cv.put(this.key5kHz, key5kHz);
        cv.put(this.key12_5kHz, key12_5kHz);
        // loadPresetNames sorts by this column, so a preset inserted with a larger counter is
        // listed later.
        cv.put("counter", counter);

        try {
            // insertOrThrow raises SQLiteConstraintException when the row breaks a table
            // constraint. That exception is swallowed, so the row is simply not added and the
            // caller is not told.
            db.insertOrThrow(this.NAME, null, cv);
        } catch (SQLiteConstraintException e) {
        }
    }
}
