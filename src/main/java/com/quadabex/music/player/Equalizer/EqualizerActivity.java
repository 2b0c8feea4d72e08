/*
 * Runs the equalizer screen: seven vertical band sliders, three circular knobs for virtualizer,
 * bass boost and loudness, a reverb spinner and a saved-preset spinner. Each control writes
 * straight into the effect objects reached through musicService.getEqualizerHelper(), and its
 * position is stored in the "settingfile" SharedPreferences when a drag ends. On create,
 * AsyncInitSlidersTask reads the stored state off the UI thread and then places every widget.
 * Named presets are kept in an SQLite table through DBhelper, and picking one starts
 * AsyncInitSlidersTaskForPresetLoading to move the band sliders. A waveform Visualizer on the
 * player's audio session feeds a VisualizerView, and it is released and rebuilt around pause and
 * resume.
 */
package com.quadabex.music.player.Equalizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.quadabex.music.player.CircularSeekbar.CircularSeekBar;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Views.VerticalSeekBar;
import com.quadabex.music.player.VisualizerView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EqualizerActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static Activity activity;
    /**
     * Counts presetSelectListener callbacks; a selection only takes effect once the count is above
     * 1, so the first event delivered is dropped. applyCurrentEQSettings and the load dialog's
     * spinner also add to this count.
     */
    public int check = 0;
    /**
     * Plays the same role as check, but for reverbSelectListener; the two counters run
     * independently.
     */
    public int check2 = 0;
    /**
     * Name of the preset last picked in a preset spinner. AsyncInitSlidersTaskForPresetLoading
     * reads it when its background step runs, not when the task is created, and because it is
     * static every instance shares it.
     */
    public static String tempPresetName = "Current";
    /**
     * True from onCreate until onDestroy of the latest instance.
     */
    public static Boolean active = false;
    /**
     * Backs presetSpinner's adapter. onCreate replaces it with a fresh list before building that
     * adapter, and showLoadPresetDialog later refills this same object, so both spinners resolve
     * the same positions.
     */
    public ArrayList<String> savedPresetList = new ArrayList<>();
    private Visualizer visualizer;
    private LinearLayout visualizer_container;
    /**
     * Holds whichever handle getAllEQPreset or addNewEQPreset opened last. getAllEQPreset closes
     * its own handle, while the save dialog closes the one addNewEQPreset leaves here.
     */
    private SQLiteDatabase database;
    private VisualizerView visualizerView;
    private EqualizerActivity activityRef;
    // Slider position 16 is 0 dB; each step is 1 dB (100 millibel)
    private int fiftyHertzLevel = 16;
    private int oneThirtyHertzLevel = 16;
    private int threeTwentyHertzLevel = 16;
    private int eightHundredHertzLevel = 16;
    private int twoKilohertzLevel = 16;
    private int fiveKilohertzLevel = 16;
    private int twelvePointFiveKilohertzLevel = 16;
    /**
     * Virtualizer and bass boost strengths, in the 0 to 1000 range set on the knobs in onCreate.
     */
    private int virtualizerLevel;
    private int bassBoostLevel;
    private CircularSeekBar virtualizerSeekBar;
    private CircularSeekBar bassBoostSeekBar;
    private CircularSeekBar loudnessSeekBar;
    private Spinner reverbSpinner;
    private Spinner presetSpinner;
    private TextView virtualizerTitleText;
    private TextView bassBoostTitleText;
    private TextView reverbTitleText;
    protected Context mContext;
    private Toolbar toolbar;
    /**
     * Every listener calls getEqualizerHelper() on this instance each time instead of caching the
     * effect objects.
     */
    private MusicService musicService = new MusicService();
    SharedPreferences settingsPreferences;
    /**
     * Index 0 to 6 into the reverb spinner, following the order of names added in onCreate.
     */
    private int reverbPreset;
    /**
     * Loudness target gain in millibels, 0 to 400 from loudnessSeekBar.
     */
    private int loudnessLevel;
    /**
     * Position in presetSpinner of the active preset; it becomes 0 as soon as any band is dragged
     * by hand.
     */
    private int presetIndex;
    private boolean unusedFlag = false;
    BroadcastReceiver unusedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * The seven band keys serve both as SharedPreferences keys and as column names in
     * EQUALIZER_PRESETS_TABLE, so renaming one must match the table schema and any values already
     * stored.
     */
    String EQ_50_HZ = "eq_50_hz";
    String EQ_130_HZ = "eq_130_hz";
    String EQ_320_HZ = "eq_320_hz";
    String EQ_800_HZ = "eq_800_hz";
    String EQ_2000_HZ = "eq_2000_hz";
    String EQ_5000_HZ = "eq_5000_hz";
    String EQ_12500_HZ = "eq_12500_hz";
    /**
     * These three settings live only in preferences and are not part of a saved preset row.
     */
    String VIRTUALIZER = "eq_virtualizer";
    String BASS_BOOST = "eq_bass_boost";
    String REVERB = "eq_reverb";
    String loudnessPrefKey = "eq_loudness";
    String EQUALIZER_PRESETS_TABLE = "EqualizerPresetsTable";
    String PRESET_NAME = "preset_name";
    /**
     * Preference key under which presetIndex is stored.
     */
    String presetPrefKey = "eq_preset";
    private VerticalSeekBar fiftyHzSlider;
    private TextView fiftyHzGainText;
    private TextView fiftyHzLabel;
    private VerticalSeekBar oneThirtyHzSlider;
    private TextView oneThirtyHzGainText;
    private TextView oneThirtyHzLabel;
    private VerticalSeekBar threeTwentyHzSlider;
    private TextView threeTwentyHzGainText;
    private TextView threeTwentyHzLabel;
    private VerticalSeekBar eightHundredHzSlider;
    private TextView eightHundredHzGainText;
    private TextView eightHundredHzLabel;
    private VerticalSeekBar twoKhzSlider;
    private TextView twoKhzGainText;
    private TextView twoKhzLabel;
    private VerticalSeekBar fiveKhzSlider;
    private TextView fiveKhzGainText;
    private TextView fiveKhzLabel;
    private VerticalSeekBar twelveKhzSlider;
    private TextView twelveKhzGainText;
    private TextView twelveKhzLabel;
    private RelativeLayout loadPresetButton;
    private RelativeLayout saveAsPresetButton;
    private RelativeLayout resetAllButton;
    private TextView loadPresetText;
    private TextView saveAsPresetText;
    private TextView resetAllText;
    /**
     * Turns a 50 Hz slider position into a gain label and an equalizer band level. The same body
     * is repeated for the six other bands, which differ only in the frequency looked up and the
     * fields they touch.
     */
    private SeekBar.OnSeekBarChangeListener fiftyHzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar fiftyHzSlider, int progress, boolean b) {

            try {
                // Equalizer.getBand takes milliHertz, so 50000 asks for the band that contains 50
                // Hz; the index returned depends on the device's band layout.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(50000);

                // Worked example: position 10 shows "-6 dB" and sets -600 mB, and position 20
                // shows "+4 dB" and sets 400 mB.
                if (progress == 16) {

                    fiftyHzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    // By the general formula position 0 would give -16 dB, but it is pinned to -15
                    // dB, so positions 0 and 1 both set -1500 mB.
                    if (progress == 0) {
                        fiftyHzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        fiftyHzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    fiftyHzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                // Reached only if the effect calls did not throw; on a failure the field keeps its
                // previous position while the slider has moved.
                fiftyHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Storing on release rather than on every change means one preference write per drag.
            saveEqPrefrence(seekBar.getContext(), EQ_50_HZ, fiftyHzSlider.getProgress());
            // A hand-made change means the bands no longer match a saved preset, so preset 0 is
            // recorded and selected.
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            // This selection goes through presetSelectListener, where position 0 loads nothing
            // only when its name is "Current".
            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener oneThirtyHzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar oneThirtyHzSlider, int progress, boolean b) {

            try {
                // 130000 mHz is 130 Hz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(130000);

                if (progress == 16) {

                    oneThirtyHzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        oneThirtyHzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        oneThirtyHzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    oneThirtyHzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                oneThirtyHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Same save sequence as the 50 Hz slider: band position first, then preset 0.
            saveEqPrefrence(seekBar.getContext(), EQ_130_HZ, oneThirtyHzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener threeTwentyHzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar threeTwentyHzSlider, int progress, boolean b) {

            try {
                // 320000 mHz is 320 Hz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(320000);

                if (progress == 16) {

                    threeTwentyHzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        threeTwentyHzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        threeTwentyHzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    threeTwentyHzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                threeTwentyHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), EQ_320_HZ, threeTwentyHzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener eightHundredHzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar eightHundredHzSlider, int progress, boolean b) {

            try {
                // 800000 mHz is 800 Hz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(800000);

                if (progress == 16) {

                    eightHundredHzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        eightHundredHzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        eightHundredHzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    eightHundredHzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                eightHundredHertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), EQ_800_HZ, eightHundredHzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener twoKhzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar twoKhzSlider, int progress, boolean b) {

            try {
                // 2000000 mHz is 2 kHz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(2000000);

                if (progress == 16) {

                    twoKhzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        twoKhzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        twoKhzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    twoKhzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                twoKilohertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), EQ_2000_HZ, twoKhzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener fiveKhzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar fiveKhzSlider, int progress, boolean b) {

            try {
                // 5000000 mHz is 5 kHz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(5000000);

                if (progress == 16) {

                    fiveKhzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        fiveKhzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        fiveKhzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    fiveKhzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                fiveKilohertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), EQ_5000_HZ, fiveKhzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    private SeekBar.OnSeekBarChangeListener twelveKhzListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar twelveKhzSlider, int progress, boolean b) {

            try {
                // Looks up the band that contains 9000000 mHz, that is 9 kHz.
                short band = musicService.getEqualizerHelper().getCurrentEqualizer().getBand(9000000);

                if (progress == 16) {

                    twelveKhzGainText.setText("0 dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) 0);
                } else if (progress < 16) {

                    if (progress == 0) {
                        twelveKhzGainText.setText("-15 dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) -1500);
                    } else {
                        twelveKhzGainText.setText("-" + (16 - progress) + " dB");
                        musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) (-1 * (16 - progress) * 100));
                    }
                } else if (progress > 16) {

                    twelveKhzGainText.setText("+" + (progress - 16) + " dB");
                    musicService.getEqualizerHelper().getCurrentEqualizer().setBandLevel(band, (short) ((progress - 16) * 100));
                }

                twelvePointFiveKilohertzLevel = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The position is saved under EQ_12500_HZ, the key this slider is restored from.
            saveEqPrefrence(seekBar.getContext(), EQ_12500_HZ, twelveKhzSlider.getProgress());
            saveEqPrefrence(seekBar.getContext(), presetPrefKey, 0);

            presetIndex = 0;

            presetSpinner.setSelection(0);
        }
    };
    /**
     * Applies the reverb named at a spinner position. Positions 0 to 6 follow the list built in
     * onCreate; any other position only records 0 and leaves the effect as it was.
     */
    private AdapterView.OnItemSelectedListener reverbSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // The first callback is dropped; see check2.
            check2 = check2 + 1;

            if (check2 > 1) {
                // If the reverb object is unavailable, the exception skips both the field update
                // and the save, and nothing is reported.
                try {
                    if (position == 0) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_NONE);

                        reverbPreset = 0;
                    } else if (position == 1) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEHALL);

                        reverbPreset = 1;
                    } else if (position == 2) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_LARGEROOM);

                        reverbPreset = 2;
                    } else if (position == 3) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMHALL);

                        reverbPreset = 3;
                    } else if (position == 4) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_MEDIUMROOM);

                        reverbPreset = 4;
                    } else if (position == 5) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_SMALLROOM);

                        reverbPreset = 5;
                    } else if (position == 6) {
                        musicService.getEqualizerHelper().getCurrentReverb().setPreset(PresetReverb.PRESET_PLATE);

                        reverbPreset = 6;
                    } else {
                        reverbPreset = 0;
                    }


                    // Saved even when no effect call ran; for example, a position outside 0 to 6
                    // stores 0.
                    saveEqPrefrence(adapterView.getContext(), REVERB, reverbPreset);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Applies the preset chosen in either the main spinner or the load dialog's spinner, since
     * both are wired to this listener.
     */
    private AdapterView.OnItemSelectedListener presetSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            check = check + 1;

            if (check > 1) {
                if (position >= 0) {
                    try {

                        // The position indexes savedPresetList; an out-of-range index throws, and
                        // the catch below swallows it.
                        tempPresetName = savedPresetList.get(position);

                        // The "Current" entry only resets presetIndex and leaves the sliders where
                        // they are.
                        if (tempPresetName.equals("Current")) {

                            presetIndex = 0;
                        } else {

                            // The task reads tempPresetName, set just above, when its background
                            // step runs.
                            new AsyncInitSlidersTaskForPresetLoading(adapterView.getContext()).execute();

                            presetIndex = position;

                            // Stored immediately, before the asynchronous load has moved the
                            // sliders.
                            saveEqPrefrence(adapterView.getContext(), presetPrefKey, presetIndex);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * The knob's progress is used directly as millibels of target gain; for example, 250 means 2.5
     * dB.
     */
    private CircularSeekBar.OnCircularSeekBarChangeListener loudnessListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {
        @Override
        public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean b) {

            try {
                // LoudnessEnhancer is only called on Lollipop and up, the same versions on which
                // the loudness layout is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    musicService.getEqualizerHelper().getCurrentLoudnessenhancer().setTargetGain((short) progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recorded even if the effect call failed or was skipped.
            loudnessLevel = (short) progress;
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), loudnessPrefKey, loudnessSeekBar.getProgress());
        }
    };
    /**
     * Passes the knob's 0 to 1000 progress directly as the BassBoost strength.
     */
    private CircularSeekBar.OnCircularSeekBarChangeListener bassBoostListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {
        @Override
        public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean b) {

            try {
                musicService.getEqualizerHelper().getCurrentBassBoost().setStrength((short) progress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            bassBoostLevel = (short) progress;
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), BASS_BOOST, bassBoostSeekBar.getProgress());
        }
    };
    /**
     * Virtualizer strength uses the same 0 to 1000 scale as bass boost.
     */
    private CircularSeekBar.OnCircularSeekBarChangeListener virtualizerListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {
        @Override
        public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean b) {

            try {
                musicService.getEqualizerHelper().getCurrentVirtualizer().setStrength((short) progress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            virtualizerLevel = (short) progress;
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {

            saveEqPrefrence(seekBar.getContext(), VIRTUALIZER, virtualizerSeekBar.getProgress());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate; active goes back to false only in onDestroy.
        activity = this;
        active = true;

        // This application context is what AsyncInitSlidersTaskForPresetLoading later uses for its
        // preference writes.
        mContext = getApplicationContext();

        activityRef = this;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_equalizer);

        toolbar = (Toolbar) findViewById(R.id.toolbar_equalizer);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes with a slide animation, while onBackPressed finishes without one.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });

        settingsPreferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // A missing key defaults to 1, so fullscreen is the default.
        Integer fullscreenStatus = settingsPreferences.getInt("isFullscreen", 1);

        if (fullscreenStatus == 1) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            // A translucent status bar needs KitKat, so earlier versions keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // initVisualizer catches its own errors, so visualizer may still be null here, which is
        // why the enable call below is wrapped.
        initVisualizer();

        try {
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fiftyHzSlider = (VerticalSeekBar) findViewById(R.id.equalizer50Hz);
        // mutate() gives this slider its own thumb drawable before alpha 0 hides it, so other
        // views sharing that drawable are not affected.
        fiftyHzSlider.getThumb().mutate().setAlpha(0);
        fiftyHzGainText = (TextView) findViewById(R.id.text50HzGain);
        fiftyHzLabel = (TextView) findViewById(R.id.text50Hz);
        oneThirtyHzSlider = (VerticalSeekBar) findViewById(R.id.equalizer130Hz);
        oneThirtyHzSlider.getThumb().mutate().setAlpha(0);
        oneThirtyHzGainText = (TextView) findViewById(R.id.text130HzGain);
        oneThirtyHzLabel = (TextView) findViewById(R.id.text130Hz);
        threeTwentyHzSlider = (VerticalSeekBar) findViewById(R.id.equalizer320Hz);
        threeTwentyHzSlider.getThumb().mutate().setAlpha(0);
        threeTwentyHzGainText = (TextView) findViewById(R.id.text320HzGain);
        threeTwentyHzLabel = (TextView) findViewById(R.id.text320Hz);
        eightHundredHzSlider = (VerticalSeekBar) findViewById(R.id.equalizer800Hz);
        eightHundredHzSlider.getThumb().mutate().setAlpha(0);
        eightHundredHzGainText = (TextView) findViewById(R.id.text800HzGain);
        eightHundredHzLabel = (TextView) findViewById(R.id.text800Hz);
        twoKhzSlider = (VerticalSeekBar) findViewById(R.id.equalizer2kHz);
        twoKhzSlider.getThumb().mutate().setAlpha(0);
        twoKhzGainText = (TextView) findViewById(R.id.text2kHzGain);
        twoKhzLabel = (TextView) findViewById(R.id.text2kHz);
        fiveKhzSlider = (VerticalSeekBar) findViewById(R.id.equalizer5kHz);
        fiveKhzSlider.getThumb().mutate().setAlpha(0);
        fiveKhzGainText = (TextView) findViewById(R.id.text5kHzGain);
        fiveKhzLabel = (TextView) findViewById(R.id.text5kHz);
        twelveKhzSlider = (VerticalSeekBar) findViewById(R.id.equalizer12_5kHz);
        twelveKhzSlider.getThumb().mutate().setAlpha(0);
        twelveKhzGainText = (TextView) findViewById(R.id.text12_5kHzGain);
        twelveKhzLabel = (TextView) findViewById(R.id.text12_5kHz);
        loadPresetButton = (RelativeLayout) findViewById(R.id.loadPresetButton);
        saveAsPresetButton = (RelativeLayout) findViewById(R.id.saveAsPresetButton);
        resetAllButton = (RelativeLayout) findViewById(R.id.resetAllButton);
        loadPresetText = (TextView) findViewById(R.id.load_preset_text);
        saveAsPresetText = (TextView) findViewById(R.id.save_as_preset_text);
        resetAllText = (TextView) findViewById(R.id.reset_all_text);
        virtualizerSeekBar = (CircularSeekBar) findViewById(R.id.virtualizer_seekbar);
        bassBoostSeekBar = (CircularSeekBar) findViewById(R.id.bass_boost_seekbar);
        loudnessSeekBar = (CircularSeekBar) findViewById(R.id.loudness_seekbar);
        reverbSpinner = (Spinner) findViewById(R.id.reverb_spinner);
        presetSpinner = (Spinner) findViewById(R.id.preset_spinner);
        virtualizerTitleText = (TextView) findViewById(R.id.virtualizer_title_text);
        bassBoostTitleText = (TextView) findViewById(R.id.bass_boost_title_text);
        reverbTitleText = (TextView) findViewById(R.id.reverb_title_text);

        LinearLayout loudnessLayout = (LinearLayout) findViewById(R.id.relativelayout_loudness);

        // The loudness controls are hidden below Lollipop, matching the version check in
        // loudnessListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            loudnessLayout.setVisibility(View.GONE);
        }

        fiftyHzGainText.setPaintFlags(fiftyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        oneThirtyHzGainText.setPaintFlags(oneThirtyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        threeTwentyHzGainText.setPaintFlags(threeTwentyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        eightHundredHzGainText.setPaintFlags(oneThirtyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        twoKhzGainText.setPaintFlags(threeTwentyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        fiveKhzGainText.setPaintFlags(oneThirtyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        twelveKhzGainText.setPaintFlags(threeTwentyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        fiftyHzLabel.setPaintFlags(fiftyHzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        oneThirtyHzLabel.setPaintFlags(oneThirtyHzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        threeTwentyHzLabel.setPaintFlags(threeTwentyHzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        eightHundredHzLabel.setPaintFlags(eightHundredHzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        twoKhzLabel.setPaintFlags(twoKhzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        fiveKhzLabel.setPaintFlags(fiveKhzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        twelveKhzLabel.setPaintFlags(twelveKhzLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        loadPresetText.setPaintFlags(fiftyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saveAsPresetText.setPaintFlags(fiftyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        resetAllText.setPaintFlags(fiftyHzGainText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // This order defines the position-to-PresetReverb mapping in reverbSelectListener, so
        // reordering one requires reordering the other.
        ArrayList<String> presets = new ArrayList<>();

        presets.add("None");
        presets.add("Large Hall");
        presets.add("Large Room");
        presets.add("Medium Hall");
        presets.add("Medium Room");
        presets.add("Small Room");
        presets.add("Plate");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, presets);
        reverbSpinner.setAdapter(adapter);

        // Loaded synchronously on the UI thread; the list follows the table's counter column in
        // ascending order.
        savedPresetList = getAllEQPreset(getApplicationContext());

        // The adapter keeps this list object, which showLoadPresetDialog later refills in place.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, savedPresetList);
        presetSpinner.setAdapter(adapter2);

        // 1000 matches the strength scale of Virtualizer and BassBoost, and 400 caps loudness at
        // 400 mB.
        virtualizerSeekBar.setMax(1000);
        bassBoostSeekBar.setMax(1000);
        loudnessSeekBar.setMax(400);
        virtualizerTitleText.setPaintFlags(virtualizerTitleText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bassBoostTitleText.setPaintFlags(bassBoostTitleText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        reverbTitleText.setPaintFlags(reverbTitleText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // Moves every control to neutral: bands to 16 (0 dB), knobs to 0, reverb to its first
        // entry, and the preset spinner to position 1.
        resetAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fiftyHzSlider.setProgressAndThumb(16);
                oneThirtyHzSlider.setProgressAndThumb(16);
                threeTwentyHzSlider.setProgressAndThumb(16);
                eightHundredHzSlider.setProgressAndThumb(16);
                twoKhzSlider.setProgressAndThumb(16);
                fiveKhzSlider.setProgressAndThumb(16);
                twelveKhzSlider.setProgressAndThumb(16);
                virtualizerSeekBar.setProgress(0);
                bassBoostSeekBar.setProgress(0);
                loudnessSeekBar.setProgress(0);
                reverbSpinner.setSelection(0, false);
                presetSpinner.setSelection(1, false);

                // Only the three knob values are written here; this handler does not store the
                // band positions in preferences.
                saveEqPrefrence(v.getContext(), VIRTUALIZER, 0);
                saveEqPrefrence(v.getContext(), BASS_BOOST, 0);
                saveEqPrefrence(v.getContext(), loudnessPrefKey, 0);

                // Pushes the new positions into the effects by calling each listener directly. The
                // preset listener then sees position 1 and, unless that entry is named "Current",
                // starts loading that preset, which moves the band sliders again.
                applyCurrentEQSettings();

                // Shown right away, before any preset load started above has finished.
                showTsnack("Equalizer Reset");
            }
        });

        loadPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoadPresetDialog();
            }
        });

        saveAsPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buildSavePresetDialog();
            }
        });

        fiftyHzSlider.setOnSeekBarChangeListener(fiftyHzListener);
        oneThirtyHzSlider.setOnSeekBarChangeListener(oneThirtyHzListener);
        threeTwentyHzSlider.setOnSeekBarChangeListener(threeTwentyHzListener);
        eightHundredHzSlider.setOnSeekBarChangeListener(eightHundredHzListener);
        twoKhzSlider.setOnSeekBarChangeListener(twoKhzListener);
        fiveKhzSlider.setOnSeekBarChangeListener(fiveKhzListener);
        twelveKhzSlider.setOnSeekBarChangeListener(twelveKhzListener);
        virtualizerSeekBar.setOnSeekBarChangeListener(virtualizerListener);
        bassBoostSeekBar.setOnSeekBarChangeListener(bassBoostListener);
        loudnessSeekBar.setOnSeekBarChangeListener(loudnessListener);
        reverbSpinner.setOnItemSelectedListener(reverbSelectListener);
        presetSpinner.setOnItemSelectedListener(presetSelectListener);

        // Started last, so every widget and listener is in place when onPostExecute sets their
        // positions.
        new AsyncInitSlidersTask().execute();
    }

    /**
     * Shows a popup that stores the seven current band positions under a name the user types.
     */
    public void buildSavePresetDialog() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.add_new_equalizer_preset_dialog_layout, null);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Equalizer_parentLayout);

        // Passing true for focusable lets the EditText in the popup take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

        // Any touch that reaches the container itself, rather than a child that consumes it,
        // dismisses the popup.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                popupWindow.dismiss();

                return true;
            }
        });

        final EditText presetNameField = (EditText) container.findViewById(R.id.new_preset_name_text_field);
        presetNameField.setPaintFlags(presetNameField.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        ((ImageButton) container.findViewById(R.id.imageButton_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        ((ImageButton) container.findViewById(R.id.imageButton_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String presetName = presetNameField.getText().toString();

                // An empty name keeps the popup open and only shows a message.
                if (TextUtils.isEmpty(presetName)) {

                    showTsnack("Enter preset name first");
                } else {

                    // The counter is taken and stored before the insert, so an insert that fails
                    // still uses up one value.
                    int counter = saveCounterPrefrence(v.getContext());

                    // Band values come from the level fields, which slider listeners and preset
                    // loads keep current; knob and reverb settings are not part of the saved row.
                    addNewEQPreset(presetName, fiftyHertzLevel,
                            oneThirtyHertzLevel, threeTwentyHertzLevel,
                            eightHundredHertzLevel, twoKilohertzLevel,
                            fiveKilohertzLevel, twelvePointFiveKilohertzLevel, counter);

                    popupWindow.dismiss();

                    showTsnack("Preset Saved");

                    // Closes the handle that addNewEQPreset left in the database field.
                    database.close();
                }
            }
        });
    }

    /**
     * Shows a popup whose spinner lists the saved presets; a choice made there runs
     * presetSelectListener just like the main spinner.
     */
    private void showLoadPresetDialog() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.load_preset_dialog_layout, null);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Equalizer_parentLayout);

        final PopupWindow popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                popupWindow.dismiss();

                return true;
            }
        });

        View myView = popupWindow.getContentView();
        // This local spinner hides the field of the same name. The field's adapter shares the
        // refreshed list.
        Spinner presetSpinner = (Spinner) myView.findViewById(R.id.preset_spinner);

        savedPresetList.clear();
        // savedPresetList is refilled in place, so both spinners resolve positions against the
        // same entries.
        savedPresetList.addAll(getAllEQPreset(this));
        ((ArrayAdapter<?>) this.presetSpinner.getAdapter()).notifyDataSetChanged();

        // A second adapter over the same list, so a position chosen in the popup indexes the same
        // entry that presetSelectListener reads.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, savedPresetList);
        presetSpinner.setAdapter(adapter2);
        presetSpinner.setOnItemSelectedListener(presetSelectListener);

        ((ImageButton) container.findViewById(R.id.imageButton_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });

        ((ImageButton) container.findViewById(R.id.imageButton_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Returns a dialog built with nothing set on it.
     */
    public AlertDialog buildApplyToDialog() {

        AlertDialog d = new AlertDialog.Builder(this).create();

        return d;
    }

    /**
     * Sends each control's current position through its listener so that the effects match the
     * widgets, and each band call also rewrites its gain label. The two spinner calls add to check
     * and check2, and once past their first event they re-apply the reverb and re-select the
     * preset.
     */
    public void applyCurrentEQSettings() {

        fiftyHzListener.onProgressChanged(fiftyHzSlider, fiftyHzSlider.getProgress(), true);
        oneThirtyHzListener.onProgressChanged(oneThirtyHzSlider, oneThirtyHzSlider.getProgress(), true);
        threeTwentyHzListener.onProgressChanged(threeTwentyHzSlider, threeTwentyHzSlider.getProgress(), true);
        eightHundredHzListener.onProgressChanged(eightHundredHzSlider, eightHundredHzSlider.getProgress(), true);
        twoKhzListener.onProgressChanged(twoKhzSlider, twoKhzSlider.getProgress(), true);
        fiveKhzListener.onProgressChanged(fiveKhzSlider, fiveKhzSlider.getProgress(), true);
        twelveKhzListener.onProgressChanged(twelveKhzSlider, twelveKhzSlider.getProgress(), true);
        virtualizerListener.onProgressChanged(virtualizerSeekBar, virtualizerSeekBar.getProgress(), true);
        bassBoostListener.onProgressChanged(bassBoostSeekBar, bassBoostSeekBar.getProgress(), true);
        loudnessListener.onProgressChanged(loudnessSeekBar, loudnessSeekBar.getProgress(), true);
        reverbSelectListener.onItemSelected(reverbSpinner, null, reverbSpinner.getSelectedItemPosition(), 0);
        presetSelectListener.onItemSelected(presetSpinner, null, presetSpinner.getSelectedItemPosition(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets the superclass react, then reports the item as not handled in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        return false;
    }

    @Override
    public void onPause() {

        super.onPause();

        // On API 25 the visualizer is kept across a pause; on every other level it is released and
        // set to null, so that onResume rebuilds it.
        if (Build.VERSION.SDK_INT != 25) {

            try {
                visualizer.setEnabled(false);
                visualizer.release();
                visualizer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Recreates the visualizer released in onPause.
        if (Build.VERSION.SDK_INT != 25 && visualizer == null) {

            try {
                // The old view is removed first because initVisualizer adds a new VisualizerView
                // to the same container; without this, each resume would stack another view.
                visualizer_container.removeView(visualizerView);
                initVisualizer();
                visualizer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * The getters return slider positions (0 shows -15 dB, 16 shows 0 dB), not millibels.
     */
    public int getFiftyHertzLevel() {

        return fiftyHertzLevel;
    }

    public int getOneThirtyHertzLevel() {

        return oneThirtyHertzLevel;
    }

    public int getThreeTwentyHertzLevel() {

        return threeTwentyHertzLevel;
    }

    public int getEightHundredHertzLevel() {

        return eightHundredHertzLevel;
    }

    public int getTwoKilohertzLevel() {

        return twoKilohertzLevel;
    }

    public int getFiveKilohertzLevel() {

        return fiveKilohertzLevel;
    }

    public int getTwelvePointFiveKilohertzLevel() {

        return twelvePointFiveKilohertzLevel;
    }

    public int getVirtualizerLevel() {

        return virtualizerLevel;
    }

    public int getBassBoostLevel() {

        return bassBoostLevel;
    }

    /**
     * Exposes the knob widgets themselves, so callers can read or move them directly.
     */
    public CircularSeekBar getVirtualizerSeekBar() {

        return virtualizerSeekBar;
    }

    public CircularSeekBar getBassBoostSeekBar() {

        return bassBoostSeekBar;
    }

    public CircularSeekBar getLoudnessSeekBar() {

        return loudnessSeekBar;
    }

    public Spinner getReverbSpinner() {

        return reverbSpinner;
    }

    /**
     * The setters change only the stored field. They neither move sliders nor touch effects, but
     * the value is what the save dialog writes.
     */
    public void setFiftyHertzLevel(int level) {

        this.fiftyHertzLevel = level;
    }

    public void setOneThirtyHertzLevel(int level) {

        this.oneThirtyHertzLevel = level;
    }

    public void setThreeTwentyHertzLevel(int level) {

        this.threeTwentyHertzLevel = level;
    }

    public void setEightHundredHertzLevel(int level) {

        this.eightHundredHertzLevel = level;
    }

    public void setTwoKilohertzLevel(int level) {

        this.twoKilohertzLevel = level;
    }

    public void setFiveKilohertzLevel(int level) {

        this.fiveKilohertzLevel = level;
    }

    public void setTwelvePointFiveKilohertzLevel(int level) {

        this.twelvePointFiveKilohertzLevel = level;
    }

    public void setVirtualizerLevel(int level) {

        this.virtualizerLevel = level;
    }

    public void setBassBoostLevel(int level) {

        this.bassBoostLevel = level;
    }

    /**
     * Adds a VisualizerView to the container and attaches a Visualizer to the player's audio
     * session. Any failure is printed; a failure after addView leaves the view in place with
     * visualizer unchanged.
     */
    private void initVisualizer() {

        try {
            visualizer_container = (LinearLayout) findViewById(R.id.linear_visual2);

            visualizerView = new VisualizerView(this);
            // The height in pixels is 50 times the display density; for example, 100 px at density
            // 2.0.
            visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
            visualizer_container.addView(visualizerView);

            // Reads the static MusicService.player; if it is null, the resulting exception lands
            // in the outer catch.
            visualizer = new Visualizer(MusicService.player.getAudioSessionId());

            try {
                // Index 1 of getCaptureSizeRange is the largest supported capture size.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            } catch (Exception e) {
                // setCaptureSize throws while the visualizer is enabled, so it is disabled and the
                // call is retried.
                visualizer.setEnabled(false);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            }

            Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                    // Waveform bytes go straight to the view on each capture.
                    visualizerView.updateVisualizer(bytes);
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                }
            };

            // Captures at half the maximum rate, with waveform on and FFT off.
            visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Wrapped because visualizer can be null after onPause on API levels other than 25, or
        // after initVisualizer failed.
        try {
            visualizer.setEnabled(false);
            visualizer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        active = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context so that Calligraphy can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Writes one int to "settingfile" with apply(), which returns before the disk write finishes;
     * any exception is printed and swallowed.
     */
    public void saveEqPrefrence(Context context, String prefKey, Integer value) {

        try {
            SharedPreferences mPreferences = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = mPreferences.edit();

            preferencesEditor.putInt(prefKey, value);
            preferencesEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands out increasing order numbers for new presets: it reads "counter" (13 if absent), adds
     * 1, stores the result and returns it, so the first preset saved gets 14.
     */
    public int saveCounterPrefrence(Context context) {

        SharedPreferences mPreferences = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = mPreferences.edit();
        int temp = mPreferences.getInt("counter", 13);

        temp = temp + 1;

        try {
            preferencesEditor.putInt("counter", temp);
            preferencesEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Inserts one preset row holding the seven band positions and its order counter.
     */
    public void addNewEQPreset(String presetName, int fiftyHz, int oneThirtyHz,
                               int threeTwentyHz, int eightHundredHz, int twoKhz, int fiveKhz, int twelveKhz, int counter) {

        DBhelper mDatabaseHelper = new DBhelper(getApplicationContext());
        // A readable database from SQLiteOpenHelper is normally also writable, and insertOrThrow
        // relies on that.
        database = mDatabaseHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(PRESET_NAME, presetName);
        cv.put(EQ_50_HZ, fiftyHz);
        cv.put(EQ_130_HZ, oneThirtyHz);
        cv.put(EQ_320_HZ, threeTwentyHz);
        cv.put(EQ_800_HZ, eightHundredHz);
        cv.put(EQ_2000_HZ, twoKhz);
        cv.put(EQ_5000_HZ, fiveKhz);
        cv.put(EQ_12500_HZ, twelveKhz);
        cv.put("counter", counter);

        try {
            // A constraint violation is swallowed, so the caller gets no signal that the row was
            // not added.
            database.insertOrThrow(EQUALIZER_PRESETS_TABLE, null, cv);
        } catch (SQLiteConstraintException ignored) {
        }
    }

    /**
     * Returns the preset names in ascending counter order, or an empty list for an empty table;
     * both branches close the cursor and the database.
     */
    public ArrayList<String> getAllEQPreset(Context context) {

        // A local list that hides the field of the same name; the caller decides whether to assign
        // it or copy it.
        ArrayList<String> savedPresetList = new ArrayList<>();

        DBhelper mDatabaseHelper = new DBhelper(context);
        database = mDatabaseHelper.getReadableDatabase();

        Cursor cursor;
        String sql = "SELECT " + PRESET_NAME + " FROM " + EQUALIZER_PRESETS_TABLE + " order by counter asc ";

        cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                savedPresetList.add(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
            } while (cursor.moveToNext());

            cursor.close();
            database.close();

            return savedPresetList;
        } else {

            if (cursor != null) {
                cursor.close();
            }
            database.close();

            return savedPresetList;
        }
    }

    /**
     * Returns the named preset's seven band positions in slider order. A name with no row gives
     * all zeros, which the loader shows as -15 dB on every band; if several rows share the name,
     * only the first one returned is read.
     */
    public int[] getSavedPresetValue(String presetName) {

        DBhelper mDatabaseHelper = new DBhelper(this);
        // A local handle, so the database field is left untouched.
        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();

        String query = "SELECT " + EQ_50_HZ + "," + EQ_130_HZ + "," + EQ_320_HZ + "," + EQ_800_HZ + "," + EQ_2000_HZ + ","
                + EQ_5000_HZ + "," + EQ_12500_HZ + " FROM " + EQUALIZER_PRESETS_TABLE
                + " where " + PRESET_NAME + " = ?";

        Cursor cursor;

        // The name is bound as a query parameter, not joined into the SQL text.
        cursor = database.rawQuery(query, new String[]{String.valueOf(presetName)});
        int[] a = new int[7];

        if (cursor != null && cursor.moveToFirst()) {
            a[0] = cursor.getInt(cursor.getColumnIndex(EQ_50_HZ));
            a[1] = cursor.getInt(cursor.getColumnIndex(EQ_130_HZ));
            a[2] = cursor.getInt(cursor.getColumnIndex(EQ_320_HZ));
            a[3] = cursor.getInt(cursor.getColumnIndex(EQ_800_HZ));
            a[4] = cursor.getInt(cursor.getColumnIndex(EQ_2000_HZ));
            a[5] = cursor.getInt(cursor.getColumnIndex(EQ_5000_HZ));
            a[6] = cursor.getInt(cursor.getColumnIndex(EQ_12500_HZ));
        }

        if (cursor != null) {
            cursor.close();
        }
        database.close();

        return a;
    }

    /**
     * Shows msg briefly in a top snackbar over the content view, with centred white text.
     */
    public void showTsnack(String msg) {

        final TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), msg, TSnackbar.LENGTH_SHORT);

        snackbar.setActionTextColor(Color.WHITE);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    @Override
    public void onBackPressed() {

        // Finishes without the slide animation used by the toolbar's navigation button.
        finish();
    }

    public void setEQValuesForSong(String songName) {
    }

    /**
     * Loads the bands of the preset named in tempPresetName. The database read runs in the
     * background; then, on the UI thread, the levels are stored in fields and preferences, the
     * sliders are moved and the labels rewritten.
     */
    public class AsyncInitSlidersTaskForPresetLoading extends AsyncTask<Boolean, Boolean, Boolean> {

        Context context;
        int[] presetLevels;

        public AsyncInitSlidersTaskForPresetLoading(Context context) {

            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            // The static name is read at this point, so a selection made after the task started
            // but before this step runs is the one loaded.
            presetLevels = getSavedPresetValue(tempPresetName);
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            fiftyHertzLevel = presetLevels[0];
            oneThirtyHertzLevel = presetLevels[1];
            threeTwentyHertzLevel = presetLevels[2];
            eightHundredHertzLevel = presetLevels[3];
            twoKilohertzLevel = presetLevels[4];
            fiveKilohertzLevel = presetLevels[5];
            twelvePointFiveKilohertzLevel = presetLevels[6];

            // Written with the application context captured in onCreate, not with the context
            // passed to the constructor.
            saveEqPrefrence(mContext, EQ_50_HZ, fiftyHertzLevel);
            saveEqPrefrence(mContext, EQ_130_HZ, oneThirtyHertzLevel);
            saveEqPrefrence(mContext, EQ_320_HZ, threeTwentyHertzLevel);
            saveEqPrefrence(mContext, EQ_800_HZ, eightHundredHertzLevel);
            saveEqPrefrence(mContext, EQ_2000_HZ, twoKilohertzLevel);
            saveEqPrefrence(mContext, EQ_5000_HZ, fiveKilohertzLevel);
            saveEqPrefrence(mContext, EQ_12500_HZ, twelvePointFiveKilohertzLevel);

            // The equalizer is not called here; the effect bands change only if moving a slider
            // triggers its listener.
            fiftyHzSlider.setProgressAndThumb(fiftyHertzLevel);
            oneThirtyHzSlider.setProgressAndThumb(oneThirtyHertzLevel);
            threeTwentyHzSlider.setProgressAndThumb(threeTwentyHertzLevel);
            eightHundredHzSlider.setProgressAndThumb(eightHundredHertzLevel);
            twoKhzSlider.setProgressAndThumb(twoKilohertzLevel);
            fiveKhzSlider.setProgressAndThumb(fiveKilohertzLevel);
            twelveKhzSlider.setProgressAndThumb(twelvePointFiveKilohertzLevel);

            // Same position-to-label rule as the slider listeners; for example, 13 shows "-3 dB"
            // and 0 shows "-15 dB".
            if (fiftyHertzLevel == 16) {

                fiftyHzGainText.setText("0 dB");
            } else if (fiftyHertzLevel < 16) {

                if (fiftyHertzLevel == 0) {

                    fiftyHzGainText.setText("-15 dB");
                } else {

                    fiftyHzGainText.setText("-" + (16 - fiftyHertzLevel) + " dB");
                }
            } else if (fiftyHertzLevel > 16) {

                fiftyHzGainText.setText("+" + (fiftyHertzLevel - 16) + " dB");
            }

            if (oneThirtyHertzLevel == 16) {

                oneThirtyHzGainText.setText("0 dB");
            } else if (oneThirtyHertzLevel < 16) {

                if (oneThirtyHertzLevel == 0) {

                    oneThirtyHzGainText.setText("-15 dB");
                } else {

                    oneThirtyHzGainText.setText("-" + (16 - oneThirtyHertzLevel) + " dB");
                }
            } else if (oneThirtyHertzLevel > 16) {

                oneThirtyHzGainText.setText("+" + (oneThirtyHertzLevel - 16) + " dB");
            }

            if (threeTwentyHertzLevel == 16) {

                threeTwentyHzGainText.setText("0 dB");
            } else if (threeTwentyHertzLevel < 16) {

                if (threeTwentyHertzLevel == 0) {

                    threeTwentyHzGainText.setText("-15 dB");
                } else {

                    threeTwentyHzGainText.setText("-" + (16 - threeTwentyHertzLevel) + " dB");
                }
            } else if (threeTwentyHertzLevel > 16) {

                threeTwentyHzGainText.setText("+" + (threeTwentyHertzLevel - 16) + " dB");
            }

            if (eightHundredHertzLevel == 16) {

                eightHundredHzGainText.setText("0 dB");
            } else if (eightHundredHertzLevel < 16) {

                if (eightHundredHertzLevel == 0) {

                    eightHundredHzGainText.setText("-15 dB");
                } else {

                    eightHundredHzGainText.setText("-" + (16 - eightHundredHertzLevel) + " dB");
                }
            } else if (eightHundredHertzLevel > 16) {

                eightHundredHzGainText.setText("+" + (eightHundredHertzLevel - 16) + " dB");
            }

            if (twoKilohertzLevel == 16) {

                twoKhzGainText.setText("0 dB");
            } else if (twoKilohertzLevel < 16) {

                if (twoKilohertzLevel == 0) {

                    twoKhzGainText.setText("-15 dB");
                } else {

                    twoKhzGainText.setText("-" + (16 - twoKilohertzLevel) + " dB");
                }
            } else if (twoKilohertzLevel > 16) {

                twoKhzGainText.setText("+" + (twoKilohertzLevel - 16) + " dB");
            }

            if (fiveKilohertzLevel == 16) {

                fiveKhzGainText.setText("0 dB");
            } else if (fiveKilohertzLevel < 16) {

                if (fiveKilohertzLevel == 0) {

                    fiveKhzGainText.setText("-15 dB");
                } else {

                    fiveKhzGainText.setText("-" + (16 - fiveKilohertzLevel) + " dB");
                }
            } else if (fiveKilohertzLevel > 16) {

                fiveKhzGainText.setText("+" + (fiveKilohertzLevel - 16) + " dB");
            }

            if (twelvePointFiveKilohertzLevel == 16) {

                twelveKhzGainText.setText("0 dB");
            } else if (twelvePointFiveKilohertzLevel < 16) {

                if (twelvePointFiveKilohertzLevel == 0) {

                    twelveKhzGainText.setText("-15 dB");
                } else {

                    twelveKhzGainText.setText("-" + (16 - twelvePointFiveKilohertzLevel) + " dB");
                }
            } else if (twelvePointFiveKilohertzLevel > 16) {

                twelveKhzGainText.setText("+" + (twelvePointFiveKilohertzLevel - 16) + " dB");
            }
        }
    }

    /**
     * Restores the whole screen from musicService.getCurrentEqualizer, whose array holds the bands
     * at 0 to 6, virtualizer at 7, bass boost at 8, reverb at 9, loudness at 10 and the preset
     * index at 11.
     */
    public class AsyncInitSlidersTask extends AsyncTask<Boolean, Boolean, Boolean> {

        int[] presetLevels;

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            // Runs off the UI thread; the array needs at least 12 entries, or onPostExecute throws
            // when it reads them.
            presetLevels = musicService.getCurrentEqualizer(getApplicationContext());
            return null;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            fiftyHertzLevel = presetLevels[0];
            oneThirtyHertzLevel = presetLevels[1];
            threeTwentyHertzLevel = presetLevels[2];
            eightHundredHertzLevel = presetLevels[3];
            twoKilohertzLevel = presetLevels[4];
            fiveKilohertzLevel = presetLevels[5];
            twelvePointFiveKilohertzLevel = presetLevels[6];
            virtualizerLevel = presetLevels[7];
            bassBoostLevel = presetLevels[8];
            reverbPreset = presetLevels[9];
            loudnessLevel = presetLevels[10];
            presetIndex = presetLevels[11];

            fiftyHzSlider.setProgressAndThumb(fiftyHertzLevel);
            oneThirtyHzSlider.setProgressAndThumb(oneThirtyHertzLevel);
            threeTwentyHzSlider.setProgressAndThumb(threeTwentyHertzLevel);
            eightHundredHzSlider.setProgressAndThumb(eightHundredHertzLevel);
            twoKhzSlider.setProgressAndThumb(twoKilohertzLevel);
            fiveKhzSlider.setProgressAndThumb(fiveKilohertzLevel);
            twelveKhzSlider.setProgressAndThumb(twelvePointFiveKilohertzLevel);
            virtualizerSeekBar.setProgress(virtualizerLevel);
            bassBoostSeekBar.setProgress(bassBoostLevel);
            loudnessSeekBar.setProgress(loudnessLevel);

            // The stored reverb index is used directly as a spinner position, relying on the order
            // built in onCreate.
            reverbSpinner.setSelection(reverbPreset, false);

            try {

                // If the stored preset index is rejected, position 1 is selected instead.
                presetSpinner.setSelection(presetIndex, false);
            } catch (Exception e) {

                presetIndex = 1;

                presetSpinner.setSelection(presetIndex, false);
            }

            // Labels follow the same rule as the slider listeners; for example, 22 shows "+6 dB"
            // and 1 shows "-15 dB".
            if (fiftyHertzLevel == 16) {

                fiftyHzGainText.setText("0 dB");
            } else if (fiftyHertzLevel < 16) {

                if (fiftyHertzLevel == 0) {

                    fiftyHzGainText.setText("-15 dB");
                } else {

                    fiftyHzGainText.setText("-" + (16 - fiftyHertzLevel) + " dB");
                }
            } else if (fiftyHertzLevel > 16) {

                fiftyHzGainText.setText("+" + (fiftyHertzLevel - 16) + " dB");
            }

            if (oneThirtyHertzLevel == 16) {

                oneThirtyHzGainText.setText("0 dB");
            } else if (oneThirtyHertzLevel < 16) {

                if (oneThirtyHertzLevel == 0) {

                    oneThirtyHzGainText.setText("-15 dB");
                } else {

                    oneThirtyHzGainText.setText("-" + (16 - oneThirtyHertzLevel) + " dB");
                }
            } else if (oneThirtyHertzLevel > 16) {

                oneThirtyHzGainText.setText("+" + (oneThirtyHertzLevel - 16) + " dB");
            }

            if (threeTwentyHertzLevel == 16) {

                threeTwentyHzGainText.setText("0 dB");
            } else if (threeTwentyHertzLevel < 16) {

                if (threeTwentyHertzLevel == 0) {

                    threeTwentyHzGainText.setText("-15 dB");
                } else {

                    threeTwentyHzGainText.setText("-" + (16 - threeTwentyHertzLevel) + " dB");
                }
            } else if (threeTwentyHertzLevel > 16) {

                threeTwentyHzGainText.setText("+" + (threeTwentyHertzLevel - 16) + " dB");
            }

            if (eightHundredHertzLevel == 16) {

                eightHundredHzGainText.setText("0 dB");
            } else if (eightHundredHertzLevel < 16) {

                if (eightHundredHertzLevel == 0) {

                    eightHundredHzGainText.setText("-15 dB");
                } else {

                    eightHundredHzGainText.setText("-" + (16 - eightHundredHertzLevel) + " dB");
                }
            } else if (eightHundredHertzLevel > 16) {

                eightHundredHzGainText.setText("+" + (eightHundredHertzLevel - 16) + " dB");
            }

            if (twoKilohertzLevel == 16) {

                twoKhzGainText.setText("0 dB");
            } else if (twoKilohertzLevel < 16) {

                if (twoKilohertzLevel == 0) {

                    twoKhzGainText.setText("-15 dB");
                } else {

                    twoKhzGainText.setText("-" + (16 - twoKilohertzLevel) + " dB");
                }
            } else if (twoKilohertzLevel > 16) {

                twoKhzGainText.setText("+" + (twoKilohertzLevel - 16) + " dB");
            }

            if (fiveKilohertzLevel == 16) {

                fiveKhzGainText.setText("0 dB");
            } else if (fiveKilohertzLevel < 16) {

                if (fiveKilohertzLevel == 0) {

                    fiveKhzGainText.setText("-15 dB");
                } else {

                    fiveKhzGainText.setText("-" + (16 - fiveKilohertzLevel) + " dB");
                }
            } else if (fiveKilohertzLevel > 16) {

                fiveKhzGainText.setText("+" + (fiveKilohertzLevel - 16) + " dB");
            }

            if (twelvePointFiveKilohertzLevel == 16) {

                twelveKhzGainText.setText("0 dB");
            } else if (twelvePointFiveKilohertzLevel < 16) {

                if (twelvePointFiveKilohertzLevel == 0) {

                    twelveKhzGainText.setText("-15 dB");
                } else {

                    twelveKhzGainText.setText("-" + (16 - twelvePointFiveKilohertzLevel) + " dB");
                }
            } else if (twelvePointFiveKilohertzLevel > 16) {

                twelveKhzGainText.setText("+" + (twelvePointFiveKilohertzLevel - 16) + " dB");
            }
        }
    }
}
